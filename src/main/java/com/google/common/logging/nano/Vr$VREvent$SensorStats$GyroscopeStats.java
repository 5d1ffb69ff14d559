package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

/**
 * Nano-protobuf message for the gyroscope statistics of SensorStats (field 1). Its own fields are not known here: every field read is kept
 * as unknown data and written back unchanged.
 */
public final class Vr$VREvent$SensorStats$GyroscopeStats extends ExtendableMessageNano<Vr$VREvent$SensorStats$GyroscopeStats> implements Cloneable {

  public Vr$VREvent$SensorStats$GyroscopeStats() {
    clear();
  }

  public final Vr$VREvent$SensorStats$GyroscopeStats clear() {
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$SensorStats$GyroscopeStats clone() {
    try {
      return (Vr$VREvent$SensorStats$GyroscopeStats) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public final Vr$VREvent$SensorStats$GyroscopeStats mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !storeUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
