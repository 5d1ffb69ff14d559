/*
 * Empty interface declaring no constants or methods of its own.
 */
package com.google.common.logging.nano;

public interface Vr$VREvent$Vr180Creator$VideoCodec {
}
