/*
 * Holds an optional power-state enum (field 1, valid 0 to 4) and an optional 64-bit duration
 * (field 2) and converts them to and from the protocol buffer wire format. mergeFrom checks the
 * enum with checkPowerStatesOrThrow. For an out-of-range number it rewinds and keeps the raw value
 * as unknown field data, so the value still reaches the output through super.writeTo. The duration
 * is taken without any check.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$StandaloneHeadset$PowerState extends ExtendableMessageNano<Vr$VREvent$StandaloneHeadset$PowerState> implements Cloneable {
    public Long powerStateDurationNs;
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$PowerState$PowerStates.class) public Integer powerStates;

    public Vr$VREvent$StandaloneHeadset$PowerState() {
        this.clear();
    }

    /**
     * Returns values 0 through 4 unchanged and throws IllegalArgumentException for anything else,
     * for example 5 or -1.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$StandaloneHeadset$PowerState$PowerStates.class) public static int checkPowerStatesOrThrow(int value) {
        if(value >= 0 && value <= 4) {
            return value;
        }

        StringBuilder message = new StringBuilder(43);
        message.append(value);
        message.append(" is not a valid enum PowerStates");
        throw new IllegalArgumentException(message.toString());
    }

    public final Vr$VREvent$StandaloneHeadset$PowerState clear() {
        this.powerStates = null;
        this.powerStateDurationNs = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$PowerState clone() {
        try {
            return (Vr$VREvent$StandaloneHeadset$PowerState)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.powerStates != null) {
            // The enum is sized as int32, matching writeInt32 in writeTo; a value of 4 costs one
            // tag byte plus one value byte.
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.powerStates.intValue());
        }

        if(this.powerStateDurationNs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.powerStateDurationNs.longValue());
        }

        return size;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$PowerState mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while(true) {
            tag = input.readTag();
            if(tag == 0) {
                break;
            }

            // Tag 8 carries the enum and tag 16 the duration, both as varints; other tags go to
            // unknown storage.
            if(tag != 8) {
                if(tag != 16) {
                    if(super.storeUnknownField(input, tag)) {
                        continue;
                    }

                    break;
                }

                this.powerStateDurationNs = Long.valueOf(input.readInt64());
                continue;
            }

            // The position before the value is saved so that storeUnknownField can read an invalid
            // number again.
            int position = input.getPosition();
            try {
                this.powerStates = Integer.valueOf(Vr$VREvent$StandaloneHeadset$PowerState.checkPowerStatesOrThrow(input.readInt32()));
                continue;
            }
            catch(IllegalArgumentException e) {
            }

            // Reached only when the enum check threw: powerStates keeps its previous value and the
            // raw varint is stored under tag 8.
            input.rewindToPosition(position);
            this.storeUnknownField(input, tag);
        }

        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if(this.powerStates != null) {
            output.writeInt32(1, this.powerStates.intValue());
        }

        if(this.powerStateDurationNs != null) {
            output.writeInt64(2, this.powerStateDurationNs.longValue());
        }

        super.writeTo(output);
    }
}
