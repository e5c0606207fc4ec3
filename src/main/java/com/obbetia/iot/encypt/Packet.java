/*
 * Package-private marker interface with no members.
 */
package com.obbetia.iot.encypt;

interface Packet {

}
