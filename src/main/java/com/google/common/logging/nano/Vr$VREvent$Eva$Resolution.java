/*
 * Holds a width and height as optional int32 fields 1 and 2 and converts them to and from protobuf
 * wire format. FileTransfer nests it as field 6. Null fields are skipped, and size and write use
 * the same order.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$Eva$Resolution extends ExtendableMessageNano implements Cloneable {
  public Integer height;
  public Integer width;

  public Vr$VREvent$Eva$Resolution() {
    clear();
  }

  public final Vr$VREvent$Eva$Resolution clear() {
    width = null;
    height = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$Resolution clone() {
    try {
      return (Vr$VREvent$Eva$Resolution) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    Integer currentWidth = width;
    if (currentWidth != null) {
      // A width of 1920 takes a 2-byte varint, because it is below 16384, plus 1 tag byte: 3
      // bytes.
      size += CodedOutputByteBufferNano.computeInt32Size(1, currentWidth.intValue());
    }
    Integer currentHeight = height;
    return currentHeight != null ? size + CodedOutputByteBufferNano.computeInt32Size(2, currentHeight.intValue()) : size;
  }

  @Override
  public final Vr$VREvent$Eva$Resolution mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        return this;
      }
      if (tag == 8) {
        // Tag 8 is field 1 (width) and tag 16 is field 2 (height); neither value is range-checked.
        width = Integer.valueOf(input.readInt32());
      } else if (tag != 16) {
        // Unhandled tags are kept as unknown fields; a false result stops parsing.
        if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        height = Integer.valueOf(input.readInt32());
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Integer currentWidth = width;
    if (currentWidth != null) {
      output.writeInt32(1, currentWidth.intValue());
    }
    Integer currentHeight = height;
    if (currentHeight != null) {
      output.writeInt32(2, currentHeight.intValue());
    }
    // Extensions and unknown fields are written after width and height.
    super.writeTo(output);
  }
}
