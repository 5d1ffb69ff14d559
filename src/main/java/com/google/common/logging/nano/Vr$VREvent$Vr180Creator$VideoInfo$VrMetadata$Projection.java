/*
 * Empty marker interface, named as the enum type in VrMetadata's projection annotations.
 */
package com.google.common.logging.nano;

public interface Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata$Projection {
}
