/*
 * Holds three optional float components and converts them to and from the protocol buffer wire
 * format as fields 1, 2 and 3. A null component is left out of both computeSerializedSize and
 * writeTo, so the computed byte count and the written bytes stay in step. mergeFrom fills
 * components in from the input and keeps unrecognised fields for super.writeTo to emit after the
 * known ones. clear resets every field, and the constructor uses it.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$SensorStats$Vector3 extends ExtendableMessageNano<Vr$VREvent$SensorStats$Vector3> implements Cloneable {
    public Float x;
    public Float y;
    public Float z;

    public Vr$VREvent$SensorStats$Vector3() {
        this.clear();
    }

    public final Vr$VREvent$SensorStats$Vector3 clear() {
        this.x = null;
        this.y = null;
        this.z = null;
        this.unknownFieldData = null;
        // -1 marks the cached size as not yet computed, so a later size query recomputes it after
        // the fields change.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$SensorStats$Vector3 clone() {
        try {
            // A shallow copy is enough here because the Float components are immutable.
            return (Vr$VREvent$SensorStats$Vector3)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.x != null) {
            // Each present float costs a one-byte tag plus four fixed bytes, so all three
            // components set give 15 bytes before unknown fields.
            size += CodedOutputByteBufferNano.computeFloatSize(1, this.x.floatValue());
        }

        if(this.y != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(2, this.y.floatValue());
        }

        if(this.z != null) {
            size += CodedOutputByteBufferNano.computeFloatSize(3, this.z.floatValue());
        }

        return size;
    }

    @Override
    public final Vr$VREvent$SensorStats$Vector3 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while(true) {
            tag = input.readTag();
            switch(tag) {
                case 0: {
                    return this;
                }
                // Tag 13 is field 1 with the 32-bit fixed wire type (1 shifted left 3 bits, plus
                // 5); 21 and 29 follow the same rule for fields 2 and 3.
                case 13: {
                    this.x = Float.valueOf(input.readFloat());
                    continue;
                }
                case 21: {
                    this.y = Float.valueOf(input.readFloat());
                    continue;
                }
                case 29: {
                    this.z = Float.valueOf(input.readFloat());
                    continue;
                }
                default: {
                    if(super.storeUnknownField(input, tag)) {
                        continue;
                    }

                    return this;
                }
            }

        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if(this.x != null) {
            output.writeFloat(1, this.x.floatValue());
        }

        if(this.y != null) {
            output.writeFloat(2, this.y.floatValue());
        }

        if(this.z != null) {
            output.writeFloat(3, this.z.floatValue());
        }

        super.writeTo(output);
    }
}
