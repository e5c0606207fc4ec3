/*
 * Empty marker interface with no methods, so implementers take on no contract.
 */
package com.obbetia.login;

public interface DirectLoginInf {
}
