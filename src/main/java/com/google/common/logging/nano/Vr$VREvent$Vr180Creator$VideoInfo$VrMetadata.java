/*
 * Holds VR metadata for a video as a nano protobuf message: a projection enum, two crop regions of
 * type Fov and a motion flag, each null when unset. mergeFrom reads tags until the input ends, and
 * writeTo and computeSerializedSize visit the same four fields in number order, so the three must
 * stay in step. v2EquirectCrop is field 2 and v1EquirectCrop is field 3, and renumbering either
 * would break reading of data already written.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata extends ExtendableMessageNano implements Cloneable {
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata$Projection.class)
    public Integer projection;
    public Vr$VREvent$Vr180Creator$Fov v1EquirectCrop;
    public Vr$VREvent$Vr180Creator$Fov v2EquirectCrop;
    /**
     * Boxed so that unset (null) differs from false. An explicit false is still written.
     */
    public Boolean hasMotion;

    public Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata() {
        clear();
    }

    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata$Projection.class)
    public static int checkProjectionOrThrow(int value) {
        // Closed range 0 to 4. For example, 0 and 4 pass, while 5 throws IllegalArgumentException.
        if (value < 0 || value > 4) {
            throw new IllegalArgumentException(value + " is not a valid enum Projection");
        }
        return value;
    }

    public final Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata clear() {
        this.projection = null;
        this.v2EquirectCrop = null;
        this.v1EquirectCrop = null;
        this.hasMotion = null;
        this.unknownFieldData = null;
        // -1 marks the size as not computed, so the next size query recomputes it.
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata clone() {
        Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata metadata;
        try {
            // Shallow copy first. The boxed projection and hasMotion are shared, and both types
            // are immutable.
            metadata = (Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // The two Fov crops are cloned so the copy does not share mutable nested messages.
        if (metadata.v2EquirectCrop != null) {
            metadata.v2EquirectCrop = this.v2EquirectCrop.clone();
        }
        if (metadata.v1EquirectCrop != null) {
            metadata.v1EquirectCrop = this.v1EquirectCrop.clone();
        }
        return metadata;
    }

    @Override
    protected final int computeSerializedSize() {
        // The base size counts unknown fields. Each set field then adds its tag and payload.
        int computeSerializedSize = super.computeSerializedSize();
        if (this.projection != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, this.projection.intValue());
        }
        if (this.v2EquirectCrop != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.v2EquirectCrop);
        }
        if (this.v1EquirectCrop != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.v1EquirectCrop);
        }
        return this.hasMotion != null ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(4, this.hasMotion.booleanValue()) : computeSerializedSize;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoInfo$VrMetadata mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            // Tag 8 is field 1 as a varint, tags 18 and 26 are fields 2 and 3 as length-delimited,
            // and tag 32 is field 4 as a varint. A tag of 0 ends parsing.
            int readTag = codedInputByteBufferNano.readTag();
            if (readTag != 0) {
                if (readTag == 8) {
                    // The saved position lets a rejected projection be rewound and stored whole as
                    // an unknown field, so it survives a later writeTo.
                    int position = codedInputByteBufferNano.getPosition();
                    try {
                        this.projection = Integer.valueOf(checkProjectionOrThrow(codedInputByteBufferNano.readInt32()));
                    } catch (IllegalArgumentException e) {
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                    }
                } else if (readTag == 18) {
                    // An existing crop is merged into, not replaced, so repeated occurrences of
                    // field 2 combine.
                    if (this.v2EquirectCrop == null) {
                        this.v2EquirectCrop = new Vr$VREvent$Vr180Creator$Fov();
                    }
                    codedInputByteBufferNano.readMessage(this.v2EquirectCrop);
                } else if (readTag == 26) {
                    if (this.v1EquirectCrop == null) {
                        this.v1EquirectCrop = new Vr$VREvent$Vr180Creator$Fov();
                    }
                    codedInputByteBufferNano.readMessage(this.v1EquirectCrop);
                } else if (readTag == 32) {
                    // readBool treats any nonzero varint as true.
                    this.hasMotion = Boolean.valueOf(codedInputByteBufferNano.readBool());
                } else if (!super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // Written in field-number order, then unknown fields through super.writeTo, matching
        // computeSerializedSize.
        if (this.projection != null) {
            codedOutputByteBufferNano.writeInt32(1, this.projection.intValue());
        }
        if (this.v2EquirectCrop != null) {
            codedOutputByteBufferNano.writeMessage(2, this.v2EquirectCrop);
        }
        if (this.v1EquirectCrop != null) {
            codedOutputByteBufferNano.writeMessage(3, this.v1EquirectCrop);
        }
        if (this.hasMotion != null) {
            codedOutputByteBufferNano.writeBool(4, this.hasMotion.booleanValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
