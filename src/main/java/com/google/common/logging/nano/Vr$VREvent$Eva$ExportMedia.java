/*
 * Holds an export-media event with three optional enum-valued fields and converts it to and from
 * the protobuf wire format. A null field means unset and is skipped. computeSerializedSize and
 * writeTo walk fields 1 to 3 in the same order, so the size reported matches the bytes written.
 * mergeFrom reads tags until the input ends. Numbers outside the accepted ranges are kept as
 * unknown fields instead of being dropped, so writeTo emits them again after the known fields.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$Eva$ExportMedia extends ExtendableMessageNano implements Cloneable {
  /**
   * Action and failure type are boxed Integers limited to 0 to 3 by the check methods below,
   * unlike exportMediaType, which holds a typed value.
   */
  @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$ExportMedia$Action.class)
  public Integer exportMediaAction;
  @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$ExportMedia$FailureType.class)
  public Integer exportMediaFailureType;
  public Vr$VREvent$Eva$ExportMedia$Type exportMediaType;

  public Vr$VREvent$Eva$ExportMedia() {
    clear();
  }

  /**
   * Accepts 0 to 3 inclusive and returns the value unchanged; 4 or -1 throws
   * IllegalArgumentException, for example with the message "4 is not a valid enum Action".
   * mergeFrom relies on this exception to divert bad values into the unknown fields.
   */
  @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$ExportMedia$Action.class)
  public static int checkActionOrThrow(int value) {
    if (value < 0 || value > 3) {
      // This is only the builder's starting capacity; it does not cap the message length.
      int length = 38;
      StringBuilder sb = new StringBuilder(length);
      sb.append(value);
      sb.append(" is not a valid enum Action");
      throw new IllegalArgumentException(sb.toString());
    }
    return value;
  }

  @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$ExportMedia$FailureType.class)
  public static int checkFailureTypeOrThrow(int value) {
    if (value < 0 || value > 3) {
      int length = 43;
      StringBuilder sb = new StringBuilder(length);
      sb.append(value);
      sb.append(" is not a valid enum FailureType");
      throw new IllegalArgumentException(sb.toString());
    }
    return value;
  }

  /**
   * Resets every field to unset and drops stored unknown fields; the constructor calls it, so a
   * new message writes none of its own fields.
   */
  public final Vr$VREvent$Eva$ExportMedia clear() {
    exportMediaType = null;
    exportMediaAction = null;
    exportMediaFailureType = null;
    unknownFieldData = null;
    // -1 marks the cached size as not yet computed.
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$ExportMedia clone() {
    Vr$VREvent$Eva$ExportMedia clone = null;
    try {
      clone = (Vr$VREvent$Eva$ExportMedia) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
    return clone;
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    Vr$VREvent$Eva$ExportMedia$Type type = exportMediaType;
    // Counts one tag byte plus the varint of the number; a type number of 2, for example, costs 2
    // bytes in all.
    if (!(type == null || type == null)) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, type.getNumber());
    }
    Integer action = exportMediaAction;
    if (action != null) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, action.intValue());
    }
    Integer failureType = exportMediaFailureType;
    return failureType != null ? size + CodedOutputByteBufferNano.computeInt32Size(3, failureType.intValue()) : size;
  }

  @Override
  public final Vr$VREvent$Eva$ExportMedia mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // A tag of 0 marks the end of the input, so the merged message is returned.
      int tag = input.readTag();
      if (tag == 0) {
        return this;
      }
      // Tag 8 is field 1 with varint wire type (1 << 3 | 0); only 0, 1 and 2 are accepted as a
      // type.
      if (tag == 8) {
        int position = input.getPosition();
        int value = input.readInt32();
        if (value == 0 || value == 1 || value == 2) {
          exportMediaType = Vr$VREvent$Eva$ExportMedia$Type.forNumber(value);
        } else {
          // Rewinding first lets the whole raw varint be saved as an unknown field, so an
          // unrecognised number survives a read followed by a write.
          input.rewindToPosition(position);
          storeUnknownField(input, tag);
        }
      } else if (tag == 16) {
        int position2 = input.getPosition();
        try {
          // Tag 16 is field 2; an out-of-range action throws inside checkActionOrThrow and lands
          // in the catch, leaving exportMediaAction as it was.
          exportMediaAction = Integer.valueOf(checkActionOrThrow(input.readInt32()));
        } catch (IllegalArgumentException e) {
          input.rewindToPosition(position2);
          storeUnknownField(input, tag);
        }
      } else if (tag != 24) {
        // Any other tag is kept as an unknown field; when storing returns false, parsing stops and
        // returns what was read so far.
        if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        // Tag 24 is field 3 and gets the same range check, rewind and fallback as the action.
        int position3 = input.getPosition();
        try {
          exportMediaFailureType = Integer.valueOf(checkFailureTypeOrThrow(input.readInt32()));
        } catch (IllegalArgumentException e2) {
          input.rewindToPosition(position3);
          storeUnknownField(input, tag);
        }
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Vr$VREvent$Eva$ExportMedia$Type type = exportMediaType;
    if (!(type == null || type == null)) {
      output.writeInt32(1, type.getNumber());
    }
    Integer action = exportMediaAction;
    if (action != null) {
      output.writeInt32(2, action.intValue());
    }
    Integer failureType = exportMediaFailureType;
    if (failureType != null) {
      output.writeInt32(3, failureType.intValue());
    }
    // Extensions and unknown fields are written last, after the known fields.
    super.writeTo(output);
  }
}
