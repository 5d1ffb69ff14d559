/*
 * Carries three optional local gallery storage figures (media count, available bytes and media
 * bytes) and converts them to and from protobuf wire format as fields 1, 2 and 3.
 * computeSerializedSize and writeTo skip null fields and use the same order, so the size matches
 * the output. mergeFrom keeps any tag it does not handle as an unknown field.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$Eva$LocalGalleryStats extends ExtendableMessageNano implements Cloneable {
  public Long availableBytes;
  public Long mediaBytes;
  public Integer mediaCount;

  public Vr$VREvent$Eva$LocalGalleryStats() {
    clear();
  }

  public final Vr$VREvent$Eva$LocalGalleryStats clear() {
    mediaCount = null;
    availableBytes = null;
    mediaBytes = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$LocalGalleryStats clone() {
    try {
      // The declared fields are immutable boxed numbers, so a shallow copy is enough for them.
      return (Vr$VREvent$Eva$LocalGalleryStats) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    Integer currentCount = mediaCount;
    if (currentCount != null) {
      // A mediaCount of 250 needs a 2-byte varint, because it is 128 or more, plus 1 tag byte: 3
      // bytes.
      size += CodedOutputByteBufferNano.computeInt32Size(1, currentCount.intValue());
    }
    Long currentAvailable = availableBytes;
    if (currentAvailable != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, currentAvailable.longValue());
    }
    Long currentMediaBytes = mediaBytes;
    return currentMediaBytes != null ? size + CodedOutputByteBufferNano.computeInt64Size(3, currentMediaBytes.longValue()) : size;
  }

  @Override
  public final Vr$VREvent$Eva$LocalGalleryStats mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        return this;
      }
      if (tag == 8) {
        // Tag 8 is field 1 as a varint; tag 16 (field 2) and tag 24 (field 3) are 64-bit varints.
        // None is range-checked.
        mediaCount = Integer.valueOf(input.readInt32());
      } else if (tag == 16) {
        availableBytes = Long.valueOf(input.readInt64());
      } else if (tag != 24) {
        // Other tags are kept as unknown fields; a false result stops parsing.
        if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        mediaBytes = Long.valueOf(input.readInt64());
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Integer currentCount = mediaCount;
    if (currentCount != null) {
      output.writeInt32(1, currentCount.intValue());
    }
    Long currentAvailable = availableBytes;
    if (currentAvailable != null) {
      output.writeInt64(2, currentAvailable.longValue());
    }
    Long currentMediaBytes = mediaBytes;
    if (currentMediaBytes != null) {
      output.writeInt64(3, currentMediaBytes.longValue());
    }
    // Extensions and unknown fields are written after the three known fields.
    super.writeTo(output);
  }
}
