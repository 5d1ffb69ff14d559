/*
 * Carries an enum code and a duration in milliseconds as protobuf fields 1 (int32) and 2 (int64).
 * mergeFrom checks each code with checkCodeOrThrow and keeps any rejected code as unknown data,
 * which super.writeTo emits again. The constructor runs clear, leaving both fields null, and null
 * fields are skipped by computeSerializedSize and writeTo alike.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$Status extends ExtendableMessageNano implements Cloneable {
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$Status$Code.class)
    public Integer code;
    public Long durationMs;

    public Vr$VREvent$Vr180Creator$Status() {
        clear();
    }

    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$Status$Code.class)
    public static int checkCodeOrThrow(int code) {
        // Accepts 0 through 8 and returns the value unchanged; 9 or -1 throws
        // IllegalArgumentException whose message starts with that value.
        if (code >= 0 && code <= 8) {
            return code;
        }
        StringBuilder sb = new StringBuilder(36);
        sb.append(code);
        sb.append(" is not a valid enum Code");
        throw new IllegalArgumentException(sb.toString());
    }

    public Vr$VREvent$Vr180Creator$Status clear() {
        this.code = null;
        this.durationMs = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Status clone() {
        try {
            return (Vr$VREvent$Vr180Creator$Status) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the shallow copy suffices
            // since Integer and Long are immutable.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        Integer num = this.code;
        if (num != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, num.intValue());
        }
        Long l = this.durationMs;
        // A durationMs of 1500 adds 3 bytes: one tag byte and a two-byte varint, since 1500 needs
        // 11 bits.
        return l != null ? computeSerializedSize + CodedOutputByteBufferNano.computeInt64Size(2, l.longValue()) : computeSerializedSize;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Status mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is code (field 1) and tag 16 is durationMs (field 2), both varints.
            if (tag != 8) {
                if (tag != 16) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.durationMs = Long.valueOf(input.readInt64());
                }
            } else {
                // Saved so a rejected code can be reread as raw bytes.
                int position = input.getPosition();
                try {
                    this.code = Integer.valueOf(checkCodeOrThrow(input.readInt32()));
                } catch (IllegalArgumentException e) {
                    // Out-of-range enum values are kept as an unknown field.
                    input.rewindToPosition(position);
                    // The rewound bytes are kept as an unknown field so a round trip preserves
                    // them, and code keeps its previous value.
                    storeUnknownField(input, tag);
                }
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Integer num = this.code;
        if (num != null) {
            output.writeInt32(1, num.intValue());
        }
        Long l = this.durationMs;
        if (l != null) {
            output.writeInt64(2, l.longValue());
        }
        super.writeTo(output);
    }
}
