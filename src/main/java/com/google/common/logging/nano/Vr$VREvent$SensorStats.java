/*
 * Wraps one optional nested gyroscope-statistics message as field 1 and encodes it in the protocol
 * buffer wire format. Size, write and read all go through the nested message's own methods, and
 * unrecognised fields are kept for super.writeTo. clone deep-copies the nested message so the copy
 * and the original can be changed independently.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$SensorStats extends ExtendableMessageNano<Vr$VREvent$SensorStats> implements Cloneable {
    public Vr$VREvent$SensorStats$GyroscopeStats gyroscopeStats;

    public Vr$VREvent$SensorStats() {
        this.clear();
    }

    public final Vr$VREvent$SensorStats clear() {
        this.gyroscopeStats = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$SensorStats clone() {
        Vr$VREvent$SensorStats stats;
        try {
            stats = (Vr$VREvent$SensorStats)super.clone();
        }
        catch(CloneNotSupportedException e) {
            throw new AssertionError(((Object)e));
        }

        // super.clone copies only the reference, so the nested message is cloned here to avoid
        // sharing it between the two objects.
        if(this.gyroscopeStats != null) {
            stats.gyroscopeStats = this.gyroscopeStats.clone();
        }

        return stats;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if(this.gyroscopeStats != null) {
            // The nested size includes its length prefix as well as the one-byte tag.
            size += CodedOutputByteBufferNano.computeMessageSize(1, this.gyroscopeStats);
        }

        return size;
    }

    @Override
    public final Vr$VREvent$SensorStats mergeFrom(CodedInputByteBufferNano input) throws IOException {
        int tag;
        while(true) {
            tag = input.readTag();
            switch(tag) {
                case 0: {
                    return this;
                }
                // Tag 10 is field 1, length-delimited. Reusing an existing nested message makes
                // repeated occurrences merge into it instead of replacing it.
                case 10: {
                    if(this.gyroscopeStats == null) {
                        this.gyroscopeStats = new Vr$VREvent$SensorStats$GyroscopeStats();
                    }

                    input.readMessage(this.gyroscopeStats);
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
        if(this.gyroscopeStats != null) {
            output.writeMessage(1, this.gyroscopeStats);
        }

        super.writeTo(output);
    }
}
