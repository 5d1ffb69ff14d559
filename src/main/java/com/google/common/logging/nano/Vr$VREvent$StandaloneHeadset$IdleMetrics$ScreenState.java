package com.google.common.logging.nano;

/**
 * Names the enum of a nano enum field (0 to 2; the check method beside the field rejects the rest).
 * Declares no members and serves only as a type name.
 */
public interface Vr$VREvent$StandaloneHeadset$IdleMetrics$ScreenState {
}
