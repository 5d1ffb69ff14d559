package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

/**
 * Nano-protobuf message for the video information of a file transfer (field 7 of FileTransfer). Its own fields are not known here: every field read is kept
 * as unknown data and written back unchanged.
 */
public final class Vr$VREvent$Eva$VideoInfo extends ExtendableMessageNano<Vr$VREvent$Eva$VideoInfo> implements Cloneable {

  public Vr$VREvent$Eva$VideoInfo() {
    clear();
  }

  public final Vr$VREvent$Eva$VideoInfo clear() {
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$VideoInfo clone() {
    try {
      return (Vr$VREvent$Eva$VideoInfo) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public final Vr$VREvent$Eva$VideoInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0 || !storeUnknownField(input, tag)) {
        return this;
      }
    }
  }
}
