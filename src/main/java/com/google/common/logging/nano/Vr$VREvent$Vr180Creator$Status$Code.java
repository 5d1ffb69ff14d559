/*
 * Empty interface named by Status's code enum annotation.
 */
package com.google.common.logging.nano;

public interface Vr$VREvent$Vr180Creator$Status$Code {
}
