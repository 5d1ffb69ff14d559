/*
 * Describes a source video as a nano protobuf message: a duration in milliseconds, a Resolution, a
 * codec enum and nested VrMetadata, each null when unset. mergeFrom dispatches on tags through
 * nested not-equal tests until the input ends, merging into nested messages that already exist.
 * writeTo and computeSerializedSize emit and size the same four fields in number order. clone
 * deep-copies the two nested messages and shares the boxed values.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$VideoInfo extends ExtendableMessageNano implements Cloneable {
    /**
     * mergeFrom only stores values that pass the shared codec check in Vr$VREvent$Vr180Creator.
     * Rejected values are kept as unknown field 3.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoCodec.class)
    public Integer codec;
    /**
     * Written as int64 field 1. A negative value would take ten bytes as a varint.
     */
    public Long durationMs;
    public Vr$VREvent$Vr180Creator$Resolution resolution;
    public Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata vrMetadata;

    public Vr$VREvent$Vr180Creator$VideoInfo() {
        this.clear();
    }

    /**
     * Clears every field and the unknown field data, and resets the cached size to -1 so it is
     * recomputed.
     */
    public final Vr$VREvent$Vr180Creator$VideoInfo clear() {
        this.durationMs = null;
        this.resolution = null;
        this.codec = null;
        this.vrMetadata = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoInfo clone() {
        Vr$VREvent$Vr180Creator$VideoInfo info;
        try {
            info = (Vr$VREvent$Vr180Creator$VideoInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Resolution and vrMetadata are cloned after the shallow copy. The durationMs and codec
        // boxes are immutable and stay shared.
        if (info.resolution != null) {
            info.resolution = this.resolution.clone();
        }
        if (info.vrMetadata != null) {
            info.vrMetadata = this.vrMetadata.clone();
        }
        return info;
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the base size for unknown fields, then adds each set field's tag and
        // payload.
        int computeSerializedSize = super.computeSerializedSize();
        if (this.durationMs != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt64Size(1, this.durationMs.longValue());
        }
        if (this.resolution != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.resolution);
        }
        if (this.codec != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.codec.intValue());
        }
        return this.vrMetadata != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(4, this.vrMetadata) : computeSerializedSize;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoInfo mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            // Tag 8 is field 1 as a varint, 18 is field 2 as length-delimited, 24 is field 3 as a
            // varint, and 34 is field 4 as length-delimited. A tag of 0 ends parsing.
            int readTag = codedInputByteBufferNano.readTag();
            if (readTag != 0) {
                if (readTag != 8) {
                    if (readTag != 18) {
                        if (readTag == 24) {
                            // The position after the tag is saved so a rejected codec can be
                            // rewound and stored whole as an unknown field.
                            int position = codedInputByteBufferNano.getPosition();
                            try {
                                this.codec = Integer.valueOf(Vr$VREvent$Vr180Creator.checkVideoCodecOrThrow(codedInputByteBufferNano.readInt32()));
                            } catch (IllegalArgumentException e) {
                                codedInputByteBufferNano.rewindToPosition(position);
                                storeUnknownField(codedInputByteBufferNano, readTag);
                            }
                        } else if (readTag == 34) {
                            // vrMetadata is merged into if it already exists, so repeated
                            // occurrences of field 4 combine.
                            if (this.vrMetadata == null) {
                                this.vrMetadata = new Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata();
                            }
                            codedInputByteBufferNano.readMessage(this.vrMetadata);
                        } else if (!super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                            return this;
                        }
                    } else {
                        // Tag 18: an existing resolution is merged into rather than replaced.
                        if (this.resolution == null) {
                            this.resolution = new Vr$VREvent$Vr180Creator$Resolution();
                        }
                        codedInputByteBufferNano.readMessage(this.resolution);
                    }
                } else {
                    // Tag 8: durationMs is read as a signed 64-bit varint.
                    this.durationMs = Long.valueOf(codedInputByteBufferNano.readInt64());
                }
            } else {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // Same order as computeSerializedSize, fields 1 to 4, then unknown fields last.
        if (this.durationMs != null) {
            codedOutputByteBufferNano.writeInt64(1, this.durationMs.longValue());
        }
        if (this.resolution != null) {
            codedOutputByteBufferNano.writeMessage(2, this.resolution);
        }
        if (this.codec != null) {
            codedOutputByteBufferNano.writeInt32(3, this.codec.intValue());
        }
        if (this.vrMetadata != null) {
            codedOutputByteBufferNano.writeMessage(4, this.vrMetadata);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
