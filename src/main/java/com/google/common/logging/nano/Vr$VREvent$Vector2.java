/*
 * Holds an optional two-float message and converts it to and from the protobuf wire format. A null
 * field means unset: writeTo and computeSerializedSize skip it, and mergeFrom sets it as its tag
 * arrives. The constructor calls clear, which resets both fields, the unknown data and the cached
 * size.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import java.io.IOException;

public final class Vr$VREvent$Vector2 extends ExtendableMessageNano implements Cloneable {
    /**
     * Shared zero-length array built lazily with double-checked locking; volatile makes the
     * finished reference visible to other threads that skip the lock.
     */
    private static volatile Vr$VREvent$Vector2[] _emptyArray;
    public Float x;
    public Float y;

    public static Vr$VREvent$Vector2[] emptyArray() {
        if (_emptyArray == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Vr$VREvent$Vector2[0];
                }
            }
        }
        return _emptyArray;
    }

    public Vr$VREvent$Vector2() {
        clear();
    }

    public Vr$VREvent$Vector2 clear() {
        this.x = null;
        this.y = null;
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed, so a size cached for earlier contents
        // is not reused.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vector2 clone() {
        try {
            return (Vr$VREvent$Vector2) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; the shallow field copy from
            // super.clone is enough since Float is immutable.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        Float f = this.x;
        if (f != null) {
            // Each set float costs a one-byte tag plus four fixed bytes, so x alone adds 5 bytes
            // and x with y adds 10.
            computeSerializedSize += CodedOutputByteBufferNano.computeFloatSize(1, f.floatValue());
        }
        Float f2 = this.y;
        if (f2 != null) {
            return computeSerializedSize + CodedOutputByteBufferNano.computeFloatSize(2, f2.floatValue());
        }
        return computeSerializedSize;
    }

    @Override
    public Vr$VREvent$Vector2 mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            // readTag returns 0 at the end of input, which ends the loop with the fields read so
            // far.
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 13 is field 1 with wire type 5, fixed 32-bit (1<<3 | 5), and tag 21 is field 2
            // (2<<3 | 5); any other tag goes to unknown data, and parsing stops if
            // storeUnknownField reports false.
            if (tag != 13) {
                if (tag != 21) {
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.y = Float.valueOf(input.readFloat());
                }
            } else {
                this.x = Float.valueOf(input.readFloat());
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Float f = this.x;
        if (f != null) {
            output.writeFloat(1, f.floatValue());
        }
        Float f2 = this.y;
        if (f2 != null) {
            output.writeFloat(2, f2.floatValue());
        }
        // Unknown fields and extensions are written last, after the known fields in field-number
        // order.
        super.writeTo(output);
    }
}
