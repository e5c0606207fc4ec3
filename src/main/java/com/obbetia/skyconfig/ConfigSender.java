package com.obbetia.skyconfig;

interface ConfigSender {
	/**
	 * 开始配置</br>
	 * @param datas 将要发送的组播的内容
	 * @return true sender开始工作，否则没开始工作（正在工作或数据为空）
	 */
	boolean configStart(byte[] datas);
	
	/**
	 * 停止配置
	 * @return true sender停止成功，否则未停止成功（未开始，已停止）
	 */
	boolean configStop();
	
	/**
	 * 是否正在配置
	 */
	boolean isRunningConfig();
	
	/**
	 * 当前未配置则开始配置，反之则停止配置。</br>
	 * 同{@link #toggle(byte[])}:<pre>{@code 
	 * if (isRunningConfig()) {
			configStop();
		} else {
			configStart(datas);
		}
		return isRunningConfig();
	 * }</pre>
	 * 之后返回是否正在配置。
	 */
	boolean toggle(byte[] datas);
}
