/*
 * Holds one weather report (city name, weather text, whole-number temperature and an icon id) as a
 * Serializable value set and read through plain accessors with no checks.
 */
package com.obbetia.acremote;

import java.io.Serializable;

public class WeatherData implements Serializable{
	private String cityname;
	private String weather;
	private int temperature;
	/**
	 * The int fields read 0 until set; the strings read null.
	 */
	private int weatherIconId;

	public  void setCityName(String city){
		cityname = city;
	}

	public  void setWeather(String weather){
		this.weather = weather;
	}

	public  void setTemperature(int temper){
		temperature = temper;
	}
	
	public  void setWeatherIconId(int id){
		weatherIconId = id;
	}
	public String getCityName(){
		return cityname;
	}

	public String getWeather(){
		return weather;
	}

	public int getTemperature(){
		return temperature;
	}
	public int getWeatherIconId(){
		return weatherIconId;
	}
}
