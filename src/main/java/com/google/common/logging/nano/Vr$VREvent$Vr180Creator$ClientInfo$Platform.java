/*
 * Empty interface named by ClientInfo's platform enum annotation.
 */
package com.google.common.logging.nano;

public interface Vr$VREvent$Vr180Creator$ClientInfo$Platform {
}
