/*
 * Holds four optional 64-bit values as fields 1 to 4 and converts them to and from the protocol
 * buffer wire format. All three codec methods treat each field the same way: a null value is
 * skipped, a set value is encoded as a varint after a one-byte tag, and fields are written in
 * field-number order before any unknown fields. mergeFrom overwrites only the fields it finds, so
 * merging several inputs keeps the latest value of each.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$StandaloneHeadset$MemoryStats extends ExtendableMessageNano<Vr$VREvent$StandaloneHeadset$MemoryStats> implements Cloneable {
    public Long availableMemoryKb;
    public Long freeMemoryKb;
    public Long timeSinceBootNs;
    public Long totalMemoryKb;

    public Vr$VREvent$StandaloneHeadset$MemoryStats() {
        this.clear();
    }

    /**
     * All four fields start null, meaning absent; they are independent, and any subset of them may
     * be set.
     */
    public final Vr$VREvent$StandaloneHeadset$MemoryStats clear() {
        this.totalMemoryKb = null;
        this.freeMemoryKb = null;
        this.availableMemoryKb = null;
        this.timeSinceBootNs = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$MemoryStats clone() {
        try {
            // A shallow copy suffices because every field is an immutable Long.
            return (Vr$VREvent$StandaloneHeadset$MemoryStats)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.totalMemoryKb != null) {
            // For example, a value of 4,000,000 needs four varint bytes (it is at least 2^21 and
            // below 2^28), so this field adds five bytes with its tag.
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.totalMemoryKb.longValue());
        }

        if(this.freeMemoryKb != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.freeMemoryKb.longValue());
        }

        if(this.availableMemoryKb != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(3, this.availableMemoryKb.longValue());
        }

        if(this.timeSinceBootNs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(4, this.timeSinceBootNs.longValue());
        }

        return size;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$MemoryStats mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while(true) {
            tag = input.readTag();
            switch(tag) {
                case 0: {
                    return this;
                }
                // Tags 8, 16, 24 and 32 are fields 1 to 4 with the varint wire type (field number
                // shifted left three bits).
                case 8: {
                    this.totalMemoryKb = Long.valueOf(input.readInt64());
                    continue;
                }
                case 16: {
                    this.freeMemoryKb = Long.valueOf(input.readInt64());
                    continue;
                }
                case 24: {
                    this.availableMemoryKb = Long.valueOf(input.readInt64());
                    continue;
                }
                case 32: {
                    this.timeSinceBootNs = Long.valueOf(input.readInt64());
                    continue;
                }
                default: {
                    // Unrecognised tags are kept so super.writeTo can emit them again; a false
                    // return ends parsing.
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
        if(this.totalMemoryKb != null) {
            output.writeInt64(1, this.totalMemoryKb.longValue());
        }

        if(this.freeMemoryKb != null) {
            output.writeInt64(2, this.freeMemoryKb.longValue());
        }

        if(this.availableMemoryKb != null) {
            output.writeInt64(3, this.availableMemoryKb.longValue());
        }

        if(this.timeSinceBootNs != null) {
            output.writeInt64(4, this.timeSinceBootNs.longValue());
        }

        super.writeTo(output);
    }
}
