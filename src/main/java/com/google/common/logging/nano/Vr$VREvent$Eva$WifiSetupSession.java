/*
 * Holds one Wi-Fi setup session record as a protobuf nano message with eight optional scalar
 * fields, each null when absent. mergeFrom reads wire tags and fills the fields, while
 * computeSerializedSize and writeTo emit only the non-null fields, in field-number order 1 to 8;
 * clear resets everything for reuse. The static check methods range-check the two enum-typed
 * fields during parsing. Out-of-range values are kept as unknown field bytes, which writeTo
 * re-emits through the superclass.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$Eva$WifiSetupSession extends ExtendableMessageNano implements Cloneable {
    /**
     * Boxed types let null mean the field was never set, so a field explicitly set to zero is
     * still written.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$WifiSetupSession$WifiConnectionAttemptType.class)
    public Integer connectionAttemptType;
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$WifiSetupSession$WifiConnectionType.class)
    public Integer connectionType;
    /**
     * Counts are written as int32 varints: a negative count costs ten bytes on the wire, while a
     * small non-negative one costs one.
     */
    public Integer connectivityCheckFailCount;
    public Long hotspotStartTimeMs;
    public Long joinTimeMs;
    public Integer managedConnectionApiErrorCount;
    public Integer managedConnectionFailCount;
    public Long setupTimeMs;

    /**
     * Accepts only 0 through 2 and returns the value unchanged; 3 or -1 throws. mergeFrom relies
     * on the thrown IllegalArgumentException to divert out-of-range input to unknown fields.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$WifiSetupSession$WifiConnectionAttemptType.class)
    public static int checkWifiConnectionAttemptTypeOrThrow(int value) {
        if (value < 0 || value > 2) {
            throw new IllegalArgumentException(new StringBuilder(57).append(value).append(" is not a valid enum WifiConnectionAttemptType").toString());
        }
        return value;
    }

    /**
     * Same contract with a wider range of 0 through 3, so a value of 4 throws.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Eva$WifiSetupSession$WifiConnectionType.class)
    public static int checkWifiConnectionTypeOrThrow(int value) {
        if (value < 0 || value > 3) {
            throw new IllegalArgumentException(new StringBuilder(50).append(value).append(" is not a valid enum WifiConnectionType").toString());
        }
        return value;
    }

    public Vr$VREvent$Eva$WifiSetupSession() {
        clear();
    }

    public final Vr$VREvent$Eva$WifiSetupSession clear() {
        this.connectionType = null;
        this.setupTimeMs = null;
        this.hotspotStartTimeMs = null;
        this.joinTimeMs = null;
        this.connectivityCheckFailCount = null;
        this.connectionAttemptType = null;
        this.managedConnectionFailCount = null;
        this.managedConnectionApiErrorCount = null;
        // Dropping unknownFieldData also discards out-of-range enum values kept from an earlier
        // parse.
        this.unknownFieldData = null;
        // -1 marks the cached serialized size as not computed, so the next size query recomputes
        // it after the fields change.
        this.cachedSize = -1;
        return this;
    }

    public final Vr$VREvent$Eva$WifiSetupSession clone() {
        try {
            return (Vr$VREvent$Eva$WifiSetupSession) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if cloning were unsupported, which the Cloneable declaration rules
            // out; the assertion avoids a checked exception in the signature.
            throw new AssertionError(e);
        }
    }

    /**
     * Must count exactly the fields writeTo writes, or the size used to frame this message will
     * not match its bytes. Each present field adds its tag plus its varint value; for example,
     * setupTimeMs = 1500 adds one tag byte and two value bytes, three in all.
     */
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.connectionType != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.connectionType.intValue());
        }
        if (this.setupTimeMs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.setupTimeMs.longValue());
        }
        if (this.hotspotStartTimeMs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.hotspotStartTimeMs.longValue());
        }
        if (this.joinTimeMs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.joinTimeMs.longValue());
        }
        if (this.connectivityCheckFailCount != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(5, this.connectivityCheckFailCount.intValue());
        }
        if (this.connectionAttemptType != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(6, this.connectionAttemptType.intValue());
        }
        if (this.managedConnectionFailCount != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, this.managedConnectionFailCount.intValue());
        }
        return this.managedConnectionApiErrorCount != null ? size + CodedOutputByteBufferNano.computeInt32Size(8, this.managedConnectionApiErrorCount.intValue()) : size;
    }

    /**
     * Loops until a zero tag or a tag the superclass declines. A repeated tag overwrites the
     * field, so the last occurrence wins. Each tag is the field number shifted left by three with
     * varint wire type 0; for example, field 6 gives 48.
     */
    public final Vr$VREvent$Eva$WifiSetupSession mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            int position;
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Remembers where the value starts, because readInt32 advances past it before
                    // the range check can fail.
                    position = input.getPosition();
                    try {
                        int checkWifiConnectionTypeOrThrow = checkWifiConnectionTypeOrThrow(input.readInt32());
                        this.connectionType = Integer.valueOf(checkWifiConnectionTypeOrThrow);
                        break;
                    } catch (IllegalArgumentException e) {
                        // Unrecognized enum values are kept as unknown fields.
                        input.rewindToPosition(position);
                        // After the rewind, storeUnknownField reads the raw value bytes again and
                        // keeps them under this tag, leaving connectionType unchanged.
                        storeUnknownField(input, tag);
                        break;
                    }
                case 16:
                    this.setupTimeMs = Long.valueOf(input.readInt64());
                    break;
                case 24:
                    this.hotspotStartTimeMs = Long.valueOf(input.readInt64());
                    break;
                case 32:
                    this.joinTimeMs = Long.valueOf(input.readInt64());
                    break;
                case 40:
                    this.connectivityCheckFailCount = Integer.valueOf(input.readInt32());
                    break;
                case 48:
                    position = input.getPosition();
                    try {
                        int checkWifiConnectionAttemptTypeOrThrow = checkWifiConnectionAttemptTypeOrThrow(input.readInt32());
                        this.connectionAttemptType = Integer.valueOf(checkWifiConnectionAttemptTypeOrThrow);
                        break;
                    } catch (IllegalArgumentException e2) {
                        // A connectionAttemptType outside 0 to 2, such as 5, is kept the same way,
                        // and the field keeps its previous value.
                        input.rewindToPosition(position);
                        storeUnknownField(input, tag);
                        break;
                    }
                case 56:
                    this.managedConnectionFailCount = Integer.valueOf(input.readInt32());
                    break;
                case 64:
                    this.managedConnectionApiErrorCount = Integer.valueOf(input.readInt32());
                    break;
                default:
                    // Unmatched tags are kept as unknown data; a false result from the superclass
                    // ends parsing early.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Writes fields in the same order and under the same null checks that computeSerializedSize
     * uses to count them.
     */
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (this.connectionType != null) {
            output.writeInt32(1, this.connectionType.intValue());
        }
        if (this.setupTimeMs != null) {
            output.writeInt64(2, this.setupTimeMs.longValue());
        }
        if (this.hotspotStartTimeMs != null) {
            output.writeInt64(3, this.hotspotStartTimeMs.longValue());
        }
        if (this.joinTimeMs != null) {
            output.writeInt64(4, this.joinTimeMs.longValue());
        }
        if (this.connectivityCheckFailCount != null) {
            output.writeInt32(5, this.connectivityCheckFailCount.intValue());
        }
        if (this.connectionAttemptType != null) {
            output.writeInt32(6, this.connectionAttemptType.intValue());
        }
        if (this.managedConnectionFailCount != null) {
            output.writeInt32(7, this.managedConnectionFailCount.intValue());
        }
        if (this.managedConnectionApiErrorCount != null) {
            output.writeInt32(8, this.managedConnectionApiErrorCount.intValue());
        }
        // Unknown fields, including preserved out-of-range enum values, are written after the
        // known fields.
        super.writeTo(output);
    }
}
