/*
 * Holds the optional fields of a VR180 creator video-publish record and converts it to and from
 * the protobuf binary wire format through the nano runtime, with null meaning absent. clear()
 * nulls every field. mergeFrom fills fields from tag-delimited input. computeSerializedSize and
 * writeTo emit only non-null fields, in field-number order 1 to 7, followed by any retained
 * unknown fields. Those two methods must agree field for field, since the runtime sizes a message
 * before writing it. Out-of-range enum integers are kept as unknown fields rather than assigned.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$VideoPublish extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$Fov fov;
    public Vr$VREvent$Vr180Creator$Status status;
    /**
     * Values set by mergeFrom have passed checkStereoModeOrThrow, so they lie in 0 to 3; direct
     * assignment to this public field is unchecked.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$StereoMode.class)
    public Integer stereoMode;
    public Boolean transcoded;
    /**
     * Values set by mergeFrom have passed checkVideoCodecOrThrow, so they lie in 0 to 6.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoCodec.class)
    public Integer videoCodec;
    public Vr$VREvent$Vr180Creator$VideoQuality videoQuality;
    public Vr$VREvent$Vr180Creator$VideoInfo videoInfo;

    public Vr$VREvent$Vr180Creator$VideoPublish() {
        clear();
    }

    public final Vr$VREvent$Vr180Creator$VideoPublish clear() {
        this.videoInfo = null;
        this.stereoMode = null;
        this.fov = null;
        this.transcoded = null;
        this.videoCodec = null;
        this.videoQuality = null;
        this.status = null;
        // Setting cachedSize to -1 marks the message as not yet sized, so a later size query
        // recomputes it instead of reusing a stale value.
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    /**
     * super.clone() copies references only, so the three nested messages are cloned separately to
     * keep the copy from sharing those instances with this one.
     */
    public final Vr$VREvent$Vr180Creator$VideoPublish clone() {
        try {
            Vr$VREvent$Vr180Creator$VideoPublish publish = (Vr$VREvent$Vr180Creator$VideoPublish) super.clone();
            if (this.videoInfo != null) {
                publish.videoInfo = this.videoInfo.clone();
            }
            if (this.fov != null) {
                publish.fov = this.fov.clone();
            }
            if (this.status != null) {
                publish.status = this.status.clone();
            }
            return publish;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each present field adds its tag plus payload size to the superclass total for unknown
     * fields; e.g. transcoded set to true adds 2 bytes, one for tag 32 and one for the bool.
     */
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.videoInfo != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.videoInfo);
        }
        if (this.stereoMode != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(2, this.stereoMode.intValue());
        }
        if (this.fov != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.fov);
        }
        if (this.transcoded != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeBoolSize(4, this.transcoded.booleanValue());
        }
        if (this.videoCodec != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.videoCodec.intValue());
        }
        if (this.videoQuality != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.videoQuality.getNumber());
        }
        return this.status != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(7, this.status) : computeSerializedSize;
    }

    public final Vr$VREvent$Vr180Creator$VideoPublish mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            // Each tag is the field number shifted left three bits plus the wire type, e.g. 10 is
            // field 1 length-delimited and 16 is field 2 varint; a tag of 0 ends the input.
            int readTag = codedInputByteBufferNano.readTag();
            int position;
            switch (readTag) {
                case 0:
                    return this;
                case 10:
                    // A second occurrence of a message field merges into the existing instance
                    // instead of replacing it.
                    if (this.videoInfo == null) {
                        this.videoInfo = new Vr$VREvent$Vr180Creator$VideoInfo();
                    }
                    codedInputByteBufferNano.readMessage(this.videoInfo);
                    break;
                case 16:
                    // The saved position lets a rejected value be reread when stored as an unknown
                    // field; e.g. a stereo mode of 9 leaves stereoMode unchanged and is written
                    // back by writeTo.
                    position = codedInputByteBufferNano.getPosition();
                    try {
                        this.stereoMode = Vr$VREvent$Vr180Creator.checkStereoModeOrThrow(codedInputByteBufferNano.readInt32());
                        break;
                    } catch (IllegalArgumentException e) {
                        // Unknown enum values are kept as unknown fields.
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                        break;
                    }
                case 26:
                    if (this.fov == null) {
                        this.fov = new Vr$VREvent$Vr180Creator$Fov();
                    }
                    codedInputByteBufferNano.readMessage(this.fov);
                    break;
                case 32:
                    this.transcoded = Boolean.valueOf(codedInputByteBufferNano.readBool());
                    break;
                case 40:
                    position = codedInputByteBufferNano.getPosition();
                    try {
                        this.videoCodec = Vr$VREvent$Vr180Creator.checkVideoCodecOrThrow(codedInputByteBufferNano.readInt32());
                        break;
                    } catch (IllegalArgumentException e) {
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                        break;
                    }
                case 48:
                    position = codedInputByteBufferNano.getPosition();
                    int readInt32 = codedInputByteBufferNano.readInt32();
                    // Quality is range-checked inline: 0 to 3 become a videoQuality via forNumber,
                    // while anything else, such as 5, is rewound and kept as unknown, and
                    // videoQuality keeps its prior value.
                    switch (readInt32) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.videoQuality = Vr$VREvent$Vr180Creator$VideoQuality.forNumber(readInt32);
                            break;
                        default:
                            codedInputByteBufferNano.rewindToPosition(position);
                            storeUnknownField(codedInputByteBufferNano, readTag);
                            break;
                    }
                    break;
                case 58:
                    if (this.status == null) {
                        this.status = new Vr$VREvent$Vr180Creator$Status();
                    }
                    codedInputByteBufferNano.readMessage(this.status);
                    break;
                default:
                    // When storeUnknownField returns false, parsing stops and the partly merged
                    // message is returned.
                    if (super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.videoInfo != null) {
            codedOutputByteBufferNano.writeMessage(1, this.videoInfo);
        }
        if (this.stereoMode != null) {
            codedOutputByteBufferNano.writeInt32(2, this.stereoMode.intValue());
        }
        if (this.fov != null) {
            codedOutputByteBufferNano.writeMessage(3, this.fov);
        }
        if (this.transcoded != null) {
            codedOutputByteBufferNano.writeBool(4, this.transcoded.booleanValue());
        }
        if (this.videoCodec != null) {
            codedOutputByteBufferNano.writeInt32(5, this.videoCodec.intValue());
        }
        if (this.videoQuality != null) {
            codedOutputByteBufferNano.writeInt32(6, this.videoQuality.getNumber());
        }
        if (this.status != null) {
            codedOutputByteBufferNano.writeMessage(7, this.status);
        }
        // Unknown fields go last, after the known fields, matching the size computed above.
        super.writeTo(codedOutputByteBufferNano);
    }
}
