/*
 * Records a pairing attempt and converts it to and from protobuf wire format: an outcome as field
 * 1 and two durations in milliseconds as fields 2 and 3. Null fields are left out of both the size
 * and the output. computeSerializedSize and writeTo follow the same field order. mergeFrom accepts
 * only outcome numbers 0 to 3 and keeps any other number, or unhandled tag, as an unknown field.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$Eva$Pairing extends ExtendableMessageNano implements Cloneable {
  public Long bluetoothPairingTimeMs;
  public Vr$VREvent$Eva$Pairing$Outcome outcome;
  public Long pairingFlowTimeMs;

  public Vr$VREvent$Eva$Pairing() {
    clear();
  }

  public final Vr$VREvent$Eva$Pairing clear() {
    outcome = null;
    pairingFlowTimeMs = null;
    bluetoothPairingTimeMs = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$Pairing clone() {
    try {
      return (Vr$VREvent$Eva$Pairing) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    Vr$VREvent$Eva$Pairing$Outcome currentOutcome = outcome;
    // One tag byte plus the varint of the outcome number.
    if (!(currentOutcome == null || currentOutcome == null)) {
      size += CodedOutputByteBufferNano.computeInt32Size(1, currentOutcome.getNumber());
    }
    Long currentFlowTime = pairingFlowTimeMs;
    if (currentFlowTime != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(2, currentFlowTime.longValue());
    }
    Long currentBluetoothTime = bluetoothPairingTimeMs;
    return currentBluetoothTime != null ? size + CodedOutputByteBufferNano.computeInt64Size(3, currentBluetoothTime.longValue()) : size;
  }

  @Override
  public final Vr$VREvent$Eva$Pairing mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        return this;
      }
      if (tag == 8) {
        int position = input.getPosition();
        int value = input.readInt32();
        // Tag 8 is field 1; a number outside 0 to 3 is rewound and stored raw, leaving outcome
        // unchanged.
        if (value == 0 || value == 1 || value == 2 || value == 3) {
          outcome = Vr$VREvent$Eva$Pairing$Outcome.forNumber(value);
        } else {
          // Rewinding lets the unknown-field store read the whole varint again.
          input.rewindToPosition(position);
          storeUnknownField(input, tag);
        }
      } else if (tag == 16) {
        // Tag 16 is field 2, read as a 64-bit varint with no range check.
        pairingFlowTimeMs = Long.valueOf(input.readInt64());
      } else if (tag != 24) {
        // Any tag other than 8, 16 or 24 is stored as unknown; a false result stops parsing.
        if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        // Tag 24 is field 3, the Bluetooth pairing time.
        bluetoothPairingTimeMs = Long.valueOf(input.readInt64());
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Vr$VREvent$Eva$Pairing$Outcome currentOutcome = outcome;
    if (!(currentOutcome == null || currentOutcome == null)) {
      output.writeInt32(1, currentOutcome.getNumber());
    }
    Long currentFlowTime = pairingFlowTimeMs;
    if (currentFlowTime != null) {
      output.writeInt64(2, currentFlowTime.longValue());
    }
    Long currentBluetoothTime = bluetoothPairingTimeMs;
    if (currentBluetoothTime != null) {
      output.writeInt64(3, currentBluetoothTime.longValue());
    }
    // Extensions and unknown fields come last.
    super.writeTo(output);
  }
}
