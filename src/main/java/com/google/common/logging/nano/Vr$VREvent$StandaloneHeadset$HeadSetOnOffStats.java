/*
 * Carries one optional 64-bit count as field 1 and reads and writes it in the protocol buffer wire
 * format, leaving it out entirely while it is null.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats extends ExtendableMessageNano<Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats> implements Cloneable {
    public Long onOffCount;

    public Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats() {
        this.clear();
    }

    public final Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats clear() {
        // A null count means absent, which differs from an explicit zero; only null keeps the
        // field out of the output.
        this.onOffCount = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats clone() {
        try {
            return (Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.onOffCount != null) {
            // Int64 is written as a plain varint, so a count of 300 takes two value bytes plus the
            // one-byte tag, while any negative count takes ten value bytes.
            size += CodedOutputByteBufferNano.computeInt64Size(1, this.onOffCount.longValue());
        }

        return size;
    }

    @Override
    public final Vr$VREvent$StandaloneHeadset$HeadSetOnOffStats mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while(true) {
            tag = input.readTag();
            switch(tag) {
                case 0: {
                    return this;
                }
                // Tag 8 is field 1 with the varint wire type; a later occurrence overwrites an
                // earlier one.
                case 8: {
                    this.onOffCount = Long.valueOf(input.readInt64());
                    continue;
                }
                default: {
                    // Any other tag is kept as unknown data; if storeUnknownField returns false,
                    // the message ends here.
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
        if(this.onOffCount != null) {
            output.writeInt64(1, this.onOffCount.longValue());
        }

        super.writeTo(output);
    }
}
