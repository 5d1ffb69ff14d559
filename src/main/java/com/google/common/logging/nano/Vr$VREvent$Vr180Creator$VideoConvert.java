/*
 * Holds one video conversion record as a nano protobuf message with seven optional fields, where
 * null means unset and nothing is written for that field. The constructor calls clear, so a new
 * instance starts with every field null and no cached size. mergeFrom reads tags until the input
 * ends, merges nested messages into instances that already exist, and checks enum values, keeping
 * rejected ones as unknown fields. writeTo and computeSerializedSize visit the same fields in the
 * same order, 1 to 7, so both must change together when a field is added. Field 1 nests VideoInfo,
 * which in turn nests VrMetadata.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;

import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$VideoConvert extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$Fov fov;
    /**
     * Boxed so that null can mean unset. mergeFrom only assigns values that checkMotionModeOrThrow
     * accepts, but a direct assignment is not checked.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoConvert$MotionMode.class)
    public Integer motionMode;
    public Vr$VREvent$Vr180Creator$Status status;
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$StereoMode.class)
    public Integer stereoMode;
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoCodec.class)
    public Integer videoCodec;
    public Vr$VREvent$Vr180Creator$VideoInfo videoInfo;
    /**
     * mergeFrom sets this through forNumber for wire values 0 to 3, and it is written back as
     * getNumber under field 5.
     */
    public Vr$VREvent$Vr180Creator$VideoQuality videoQuality;

    public Vr$VREvent$Vr180Creator$VideoConvert() {
        // Starts with all fields null and a cached size of -1, which marks the size as not yet
        // computed.
        this.clear();
    }

    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoConvert$MotionMode.class)
    public static int checkMotionModeOrThrow(int value) {
        // Accepts the closed range 0 to 4. For example, 4 is returned unchanged, while 5 or -1
        // throws, and mergeFrom turns that into an unknown field.
        if (value < 0 || value > 4) {
            throw new IllegalArgumentException(value + " is not a valid enum MotionMode");
        }
        return value;
    }

    /**
     * Resets the instance in place and returns it so calls can be chained. Unknown field data is
     * dropped as well, so a cleared message serializes to zero bytes.
     */
    public final Vr$VREvent$Vr180Creator$VideoConvert clear() {
        this.videoInfo = null;
        this.fov = null;
        this.stereoMode = null;
        this.videoCodec = null;
        this.videoQuality = null;
        this.motionMode = null;
        this.status = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoConvert clone() {
        Vr$VREvent$Vr180Creator$VideoConvert convert;
        try {
            // This is a shallow copy first, so the Integer fields and videoQuality still point to
            // the same objects as the original.
            convert = (Vr$VREvent$Vr180Creator$VideoConvert) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // Each non-null message field is replaced by its own clone, so later edits to the copy's
        // nested messages do not reach this instance.
        if (convert.videoInfo != null) {
            convert.videoInfo = this.videoInfo.clone();
        }
        if (convert.fov != null) {
            convert.fov = this.fov.clone();
        }
        if (convert.status != null) {
            convert.status = this.status.clone();
        }
        return convert;
    }

    @Override
    protected final int computeSerializedSize() {
        // Starts from the base size, which covers any unknown fields kept by mergeFrom, then adds
        // the tag plus payload of each set field.
        int computeSerializedSize = super.computeSerializedSize();
        if (this.videoInfo != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.videoInfo);
        }
        if (this.fov != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.fov);
        }
        if (this.stereoMode != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(3, this.stereoMode.intValue());
        }
        if (this.videoCodec != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(4, this.videoCodec.intValue());
        }
        if (!(this.videoQuality == null || this.videoQuality == null)) {
            // Sized from the number the enum reports, which matches what writeTo emits for field
            // 5.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(5, this.videoQuality.getNumber());
        }
        if (this.motionMode != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(6, this.motionMode.intValue());
        }
        return this.status != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(7, this.status) : computeSerializedSize;
    }

    @Override
    public final Vr$VREvent$Vr180Creator$VideoConvert mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        int readTag;
        int position;
        while (true) {
            // A tag is the field number shifted left by three bits plus the wire type. A tag of 0
            // signals the end of input.
            readTag = codedInputByteBufferNano.readTag();
            if (readTag == 0) {
                return this;
            } else if (readTag != 10) {
                if (readTag == 18) {
                    // Tag 18 is field 2. An existing fov is merged into rather than replaced, so
                    // repeated occurrences combine.
                    if (this.fov == null) {
                        this.fov = new Vr$VREvent$Vr180Creator$Fov();
                    }
                    codedInputByteBufferNano.readMessage(this.fov);
                } else if (readTag == 24) {
                    // Tag 24 is field 3 as a varint. The position just after the tag is saved so
                    // that a rejected value can be read again in full.
                    position = codedInputByteBufferNano.getPosition();
                    try {
                        this.stereoMode = Integer.valueOf(Vr$VREvent$Vr180Creator.checkStereoModeOrThrow(codedInputByteBufferNano.readInt32()));
                    } catch (IllegalArgumentException e) {
                        // Rewinding lets storeUnknownField read the varint again and keep both tag
                        // and value, so super.writeTo emits them unchanged.
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                    }
                } else if (readTag == 32) {
                    position = codedInputByteBufferNano.getPosition();
                    try {
                        this.videoCodec = Integer.valueOf(Vr$VREvent$Vr180Creator.checkVideoCodecOrThrow(codedInputByteBufferNano.readInt32()));
                    } catch (IllegalArgumentException e2) {
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                    }
                } else if (readTag == 40) {
                    // Tag 40 is field 5. The valid numbers are matched inline here rather than
                    // through a check method.
                    position = codedInputByteBufferNano.getPosition();
                    int value = codedInputByteBufferNano.readInt32();
                    // Values outside the known range are kept as unknown fields.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            this.videoQuality = Vr$VREvent$Vr180Creator$VideoQuality.forNumber(value);
                            break;
                        default:
                            codedInputByteBufferNano.rewindToPosition(position);
                            storeUnknownField(codedInputByteBufferNano, readTag);
                            break;
                    }
                } else if (readTag == 48) {
                    position = codedInputByteBufferNano.getPosition();
                    try {
                        // Tag 48 is field 6. For example, value 3 is stored, while value 7 throws
                        // and is kept as unknown field 6.
                        this.motionMode = Integer.valueOf(checkMotionModeOrThrow(codedInputByteBufferNano.readInt32()));
                    } catch (IllegalArgumentException e3) {
                        codedInputByteBufferNano.rewindToPosition(position);
                        storeUnknownField(codedInputByteBufferNano, readTag);
                    }
                } else if (readTag == 58) {
                    // Tag 58 is field 7, length-delimited, and is merged into any existing status.
                    if (this.status == null) {
                        this.status = new Vr$VREvent$Vr180Creator$Status();
                    }
                    codedInputByteBufferNano.readMessage(this.status);
                } else if (!super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                    return this;
                }
            } else {
                if (this.videoInfo == null) {
                    this.videoInfo = new Vr$VREvent$Vr180Creator$VideoInfo();
                }
                codedInputByteBufferNano.readMessage(this.videoInfo);
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        // Fields are written in ascending number order, with unknown fields last through
        // super.writeTo. computeSerializedSize must count exactly these bytes.
        if (this.videoInfo != null) {
            codedOutputByteBufferNano.writeMessage(1, this.videoInfo);
        }
        if (this.fov != null) {
            codedOutputByteBufferNano.writeMessage(2, this.fov);
        }
        if (this.stereoMode != null) {
            codedOutputByteBufferNano.writeInt32(3, this.stereoMode.intValue());
        }
        if (this.videoCodec != null) {
            codedOutputByteBufferNano.writeInt32(4, this.videoCodec.intValue());
        }
        if (!(this.videoQuality == null || this.videoQuality == null)) {
            codedOutputByteBufferNano.writeInt32(5, this.videoQuality.getNumber());
        }
        if (this.motionMode != null) {
            codedOutputByteBufferNano.writeInt32(6, this.motionMode.intValue());
        }
        if (this.status != null) {
            codedOutputByteBufferNano.writeMessage(7, this.status);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
