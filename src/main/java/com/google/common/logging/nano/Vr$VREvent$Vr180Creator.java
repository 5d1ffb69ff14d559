/*
 * Acts as the container for VR180 creator events: six optional sub-messages plus unknown fields,
 * following the same clear, clone, size, parse and write cycle as its children. mergeFrom creates
 * a child on its first tag and hands the bytes to that child through readMessage, so parsing
 * recurses down the tree. writeTo and computeSerializedSize likewise delegate to each present
 * child. The class also hosts the static range checks that VideoPublish.mergeFrom calls for stereo
 * mode and video codec integers.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$ClientInfo clientInfo;
    public Vr$VREvent$Vr180Creator$PhotoConvert photoConvert;
    public Vr$VREvent$Vr180Creator$PhotoMerge photoMerge;
    public Vr$VREvent$Vr180Creator$PhotoSplit photoSplit;
    public Vr$VREvent$Vr180Creator$VideoConvert videoConvert;
    public Vr$VREvent$Vr180Creator$VideoPublish videoPublish;

    public Vr$VREvent$Vr180Creator() {
        clear();
    }

    /**
     * Accepts 0 through 3 inclusive and returns the value unchanged; e.g. 3 returns 3, while 4 or
     * -1 throws IllegalArgumentException, which VideoPublish.mergeFrom catches to keep the value
     * as an unknown field.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$StereoMode.class)
    public static int checkStereoModeOrThrow(int i) {
        if (i < 0 || i > 3) {
            throw new IllegalArgumentException(new StringBuilder(42).append(i).append(" is not a valid enum StereoMode").toString());
        }
        return i;
    }

    /**
     * Same contract as checkStereoModeOrThrow, with the wider range 0 through 6; e.g. 7 throws.
     */
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$VideoCodec.class)
    public static int checkVideoCodecOrThrow(int i) {
        if (i < 0 || i > 6) {
            throw new IllegalArgumentException(new StringBuilder(42).append(i).append(" is not a valid enum VideoCodec").toString());
        }
        return i;
    }

    /**
     * Nulls every child so none is written, and resets unknown fields and the cached size so the
     * next size query recomputes.
     */
    public final Vr$VREvent$Vr180Creator clear() {
        this.clientInfo = null;
        this.videoConvert = null;
        this.videoPublish = null;
        this.photoSplit = null;
        this.photoMerge = null;
        this.photoConvert = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    /**
     * Each non-null child is cloned through its own clone, because super.clone() alone would leave
     * the copy sharing child instances with the original.
     */
    public final Vr$VREvent$Vr180Creator clone() {
        try {
            Vr$VREvent$Vr180Creator creator = (Vr$VREvent$Vr180Creator) super.clone();
            if (this.clientInfo != null) {
                creator.clientInfo = this.clientInfo.clone();
            }
            if (this.videoConvert != null) {
                creator.videoConvert = this.videoConvert.clone();
            }
            if (this.videoPublish != null) {
                creator.videoPublish = this.videoPublish.clone();
            }
            if (this.photoSplit != null) {
                creator.photoSplit = this.photoSplit.clone();
            }
            if (this.photoMerge != null) {
                creator.photoMerge = this.photoMerge.clone();
            }
            if (this.photoConvert != null) {
                creator.photoConvert = this.photoConvert.clone();
            }
            return creator;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * For each present child, adds a tag byte, a length prefix and the child's own size to the
     * superclass's unknown-field size; e.g. a child that serializes to 5 bytes under field 1 adds
     * 1 + 1 + 5 = 7.
     */
    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        if (this.clientInfo != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(1, this.clientInfo);
        }
        if (this.videoConvert != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(2, this.videoConvert);
        }
        if (this.videoPublish != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(3, this.videoPublish);
        }
        if (this.photoSplit != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(4, this.photoSplit);
        }
        if (this.photoMerge != null) {
            computeSerializedSize += CodedOutputByteBufferNano.computeMessageSize(5, this.photoMerge);
        }
        return this.photoConvert != null ? computeSerializedSize + CodedOutputByteBufferNano.computeMessageSize(6, this.photoConvert) : computeSerializedSize;
    }

    /**
     * Tags 10 through 50, in steps of 8, are fields 1 to 6, each with the length-delimited wire
     * type 2.
     */
    public final Vr$VREvent$Vr180Creator mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            int readTag = codedInputByteBufferNano.readTag();
            switch (readTag) {
                case 0:
                    return this;
                case 10:
                    // The child is created only if absent, so a field seen twice merges into one
                    // instance rather than discarding the earlier data.
                    if (this.clientInfo == null) {
                        this.clientInfo = new Vr$VREvent$Vr180Creator$ClientInfo();
                    }
                    codedInputByteBufferNano.readMessage(this.clientInfo);
                    break;
                case 18:
                    if (this.videoConvert == null) {
                        this.videoConvert = new Vr$VREvent$Vr180Creator$VideoConvert();
                    }
                    codedInputByteBufferNano.readMessage(this.videoConvert);
                    break;
                case 26:
                    if (this.videoPublish == null) {
                        this.videoPublish = new Vr$VREvent$Vr180Creator$VideoPublish();
                    }
                    codedInputByteBufferNano.readMessage(this.videoPublish);
                    break;
                case 34:
                    if (this.photoSplit == null) {
                        this.photoSplit = new Vr$VREvent$Vr180Creator$PhotoSplit();
                    }
                    codedInputByteBufferNano.readMessage(this.photoSplit);
                    break;
                case 42:
                    if (this.photoMerge == null) {
                        this.photoMerge = new Vr$VREvent$Vr180Creator$PhotoMerge();
                    }
                    codedInputByteBufferNano.readMessage(this.photoMerge);
                    break;
                case 50:
                    if (this.photoConvert == null) {
                        this.photoConvert = new Vr$VREvent$Vr180Creator$PhotoConvert();
                    }
                    codedInputByteBufferNano.readMessage(this.photoConvert);
                    break;
                default:
                    // Unknown tags are kept for writeTo; a false result ends parsing and returns
                    // what was merged so far.
                    if (super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Field order here and in computeSerializedSize must match, so the written length equals the
     * computed size; unknown fields follow the known ones.
     */
    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.clientInfo != null) {
            codedOutputByteBufferNano.writeMessage(1, this.clientInfo);
        }
        if (this.videoConvert != null) {
            codedOutputByteBufferNano.writeMessage(2, this.videoConvert);
        }
        if (this.videoPublish != null) {
            codedOutputByteBufferNano.writeMessage(3, this.videoPublish);
        }
        if (this.photoSplit != null) {
            codedOutputByteBufferNano.writeMessage(4, this.photoSplit);
        }
        if (this.photoMerge != null) {
            codedOutputByteBufferNano.writeMessage(5, this.photoMerge);
        }
        if (this.photoConvert != null) {
            codedOutputByteBufferNano.writeMessage(6, this.photoConvert);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
