/*
 * Holds an optional screen-state enum (field 1) and a repeated idle-reason enum list (field 2) and
 * converts them to and from the protocol buffer wire format. The two static check methods define
 * the valid ranges, 0 to 2 for screen state and 0 to 3 for idle reason. mergeFrom uses them so
 * that out-of-range numbers never enter the fields; in most cases they are kept as unknown field
 * data instead. The list is always written unpacked, one tag per element, but mergeFrom accepts
 * both the unpacked and the packed encoding.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class Vr$VREvent$StandaloneHeadset$IdleMetrics extends ExtendableMessageNano<Vr$VREvent$StandaloneHeadset$IdleMetrics> implements Cloneable {
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$IdleMetrics$IdleReason.class) public int[] idleReason;
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$IdleMetrics$ScreenState.class) public Integer screenState;

    public Vr$VREvent$StandaloneHeadset$IdleMetrics() {
        this.clear();
    }

    /**
     * Returns the value unchanged when it lies in 0..3 and otherwise throws
     * IllegalArgumentException; mergeFrom catches that exception to route the value elsewhere.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$IdleMetrics$IdleReason.class) public static int checkIdleReasonOrThrow(int value) {
        if(value >= 0 && value <= 3) {
            return value;
        }

        StringBuilder message = new StringBuilder(42);
        message.append(value);
        message.append(" is not a valid enum IdleReason");
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Same contract as checkIdleReasonOrThrow, with the range 0..2.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$IdleMetrics$ScreenState.class) public static int checkScreenStateOrThrow(int value) {
        if(value >= 0 && value <= 2) {
            return value;
        }

        StringBuilder message = new StringBuilder(43);
        message.append(value);
        message.append(" is not a valid enum ScreenState");
        throw new IllegalArgumentException(message.toString());
    }

    public final Vr$VREvent$StandaloneHeadset$IdleMetrics clear() {
        this.screenState = null;
        // The list is reset to a shared empty array rather than null, which the size and write
        // methods treat as having no elements.
        this.idleReason = WireFormatNano.EMPTY_INT_ARRAY;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$IdleMetrics clone() {
        Vr$VREvent$StandaloneHeadset$IdleMetrics metrics;
        try {
            metrics = (Vr$VREvent$StandaloneHeadset$IdleMetrics)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }

        // An empty array is left shared, but a non-empty one is copied so element changes in the
        // clone do not reach the original.
        if(this.idleReason != null && this.idleReason.length > 0) {
            metrics.idleReason = this.idleReason.clone();
        }

        return metrics;
    }

    @Override
    protected final int computeSerializedSize() {
        int dataSize;
        int size = super.computeSerializedSize();
        if(this.screenState != null) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.screenState.intValue());
        }

        if(this.idleReason != null) {
            if(this.idleReason.length > 0) {
                dataSize = 0;
                int i;
                for(i = 0; true; ++i) {
                    if(i >= this.idleReason.length) {
                        break;
                    }

                    dataSize += CodedOutputByteBufferNano.computeInt32SizeNoTag(this.idleReason[i]);
                }

                // Each element is written with its own one-byte tag, hence one extra byte per
                // element; for example [1, 3] gives two value bytes plus two tag bytes, four in
                // all.
                size = size + dataSize + 1 * this.idleReason.length;
            }
        }

        return size;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$IdleMetrics mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            int tag = input.readTag();
            if(tag == 0) {
                break;
            }

            // Tag 8 is field 1; tag 16 is field 2 as a single varint; tag 18 is field 2 in packed,
            // length-delimited form.
            if(tag != 8) {
                if(tag != 16) {
                    if(tag != 18) {
                        if(super.storeUnknownField(input, tag)) {
                            continue;
                        }

                        break;
                    }

                    // Packed encoding: count the valid values first, then rewind and read them.
                    int oldLimit = input.pushLimit(input.readRawVarint32());
                    // The counting pass stays within the pushed length limit, so the new array can
                    // be sized exactly before the second pass fills it.
                    int startPosition = input.getPosition();
                    int validCount = 0;
                    while(input.getBytesUntilLimit() > 0) {
                        try {
                            Vr$VREvent$StandaloneHeadset$IdleMetrics.checkIdleReasonOrThrow(input.readInt32());
                            ++validCount;
                        }
                        catch(IllegalArgumentException e) {
                        }
                    }

                    // When no value is valid, the counting pass has already consumed the packed
                    // bytes and the list keeps its previous contents.
                    if(validCount != 0) {
                        input.rewindToPosition(startPosition);
                        // New values are appended after any the list already holds, so repeated
                        // packed runs accumulate.
                        int index = this.idleReason == null ? 0 : this.idleReason.length;
                        int[] values = new int[validCount + index];
                        if(index != 0) {
                            System.arraycopy(this.idleReason, 0, values, 0, index);
                        }

                        while(input.getBytesUntilLimit() > 0) {
                            int position = input.getPosition();
                            try {
                                values[index] = Vr$VREvent$StandaloneHeadset$IdleMetrics.checkIdleReasonOrThrow(input.readInt32());
                                ++index;
                            }
                            catch(IllegalArgumentException e) {
                                // An out-of-range value is read again as an unknown field under
                                // the unpacked tag 16, so it is written back later in the
                                // per-element form.
                                input.rewindToPosition(position);
                                this.storeUnknownField(input, 16);
                            }
                        }

                        this.idleReason = values;
                    }

                    // Restoring the outer limit lets parsing continue over the rest of the
                    // enclosing message.
                    input.popLimit(oldLimit);
                    continue;
                }

                // The library counts how many tag-16 entries follow in a row; the first tag has
                // already been consumed, which is why only later iterations call readTag.
                int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
                int[] values = new int[arrayLength];
                int validCount = 0;
                for(int i = 0; i < arrayLength; ++i) {
                    if(i != 0) {
                        input.readTag();
                    }

                    int position = input.getPosition();
                    try {
                        values[validCount] = Vr$VREvent$StandaloneHeadset$IdleMetrics.checkIdleReasonOrThrow(input.readInt32());
                        ++validCount;
                    }
                    catch(IllegalArgumentException e) {
                        input.rewindToPosition(position);
                        this.storeUnknownField(input, tag);
                    }
                }

                if(validCount == 0) {
                    continue;
                }

                int oldLength = this.idleReason == null ? 0 : this.idleReason.length;
                // When the list was empty and every value was valid, the parsed array is used as
                // is; otherwise only the first validCount slots are copied after the old elements.
                if(oldLength == 0 && validCount == values.length) {
                    this.idleReason = values;
                    continue;
                }

                int[] merged = new int[oldLength + validCount];
                if(oldLength != 0) {
                    System.arraycopy(this.idleReason, 0, merged, 0, oldLength);
                }

                System.arraycopy(values, 0, merged, oldLength, validCount);
                this.idleReason = merged;
            }
            else {
                int position = input.getPosition();
                try {
                    // An invalid screen state leaves the field unchanged and is kept as unknown
                    // tag-8 data instead.
                    this.screenState = Integer.valueOf(Vr$VREvent$StandaloneHeadset$IdleMetrics.checkScreenStateOrThrow(input.readInt32()));
                }
                catch(IllegalArgumentException e) {
                    input.rewindToPosition(position);
                    this.storeUnknownField(input, tag);
                }
            }
        }

        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if(this.screenState != null) {
            output.writeInt32(1, this.screenState.intValue());
        }

        if(this.idleReason != null) {
            if(this.idleReason.length > 0) {
                int i = 0;
                while(true) {
                    if(i >= this.idleReason.length) {
                        break;
                    }

                    output.writeInt32(2, this.idleReason[i]);
                    ++i;
                }
            }
        }

        super.writeTo(output);
    }
}
