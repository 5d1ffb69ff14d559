/*
 * Carries a platform enum value and a version string, and reads and writes them in protobuf wire
 * format. mergeFrom passes each platform value through checkPlatformOrThrow and keeps a rejected
 * value as unknown data, which super.writeTo emits again. Null fields are left out of both
 * computeSerializedSize and writeTo, which must agree so the computed size matches the bytes
 * written.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.NanoEnumValue;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$ClientInfo extends ExtendableMessageNano implements Cloneable {
    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$ClientInfo$Platform.class)
    public Integer platform;
    public String version;

    public Vr$VREvent$Vr180Creator$ClientInfo() {
        clear();
    }

    @NanoEnumValue(legacy = false, value = Vr$VREvent$Vr180Creator$ClientInfo$Platform.class)
    public static int checkPlatformOrThrow(int value) {
        if (value >= 0 && value <= 3) {
            return value;
        } else {
            StringBuilder sb = new StringBuilder(40);
            sb.append(value);
            sb.append(" is not a valid enum Platform");
            throw new IllegalArgumentException(sb.toString());
        }
    }

    public Vr$VREvent$Vr180Creator$ClientInfo clear() {
        this.platform = null;
        this.version = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$ClientInfo clone() {
        try {
            return (Vr$VREvent$Vr180Creator$ClientInfo)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        Integer platform = this.platform;
        int sizeWithPlatform = size;
        if (platform != null) {
            // An int32 field costs one tag byte plus its varint, so platform 2 adds 2 bytes; a
            // negative value would take 10 varint bytes.
            sizeWithPlatform = size + CodedOutputByteBufferNano.computeInt32Size(1, platform);
        }

        String version = this.version;
        size = sizeWithPlatform;
        if (version != null) {
            // A string costs a tag byte, a length varint and its UTF-8 bytes, so "1.0" adds 5
            // bytes.
            size = sizeWithPlatform + CodedOutputByteBufferNano.computeStringSize(2, version);
        }

        return size;
    }

    @Override
    public Vr$VREvent$Vr180Creator$ClientInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while(true) {
            int tag = input.readTag();
            if (tag != 0) {
                // Tag 8 is field 1 as a varint (1<<3 | 0); tag 18 is field 2, length-delimited
                // (2<<3 | 2).
                if (tag == 8) {
                    // Saved so that a rejected value can be reread as raw bytes.
                    int position = input.getPosition();

                    try {
                        this.platform = checkPlatformOrThrow(input.readInt32());
                        continue;
                    } catch (IllegalArgumentException e) {
                        // Out-of-range enum values are kept as an unknown field.
                        input.rewindToPosition(position);
                        // After rewinding, the value is stored untouched as an unknown field so a
                        // round trip keeps it, while platform keeps whatever it held before.
                        this.storeUnknownField(input, tag);
                        continue;
                    }
                }

                if (tag != 18) {
                    if (super.storeUnknownField(input, tag)) {
                        continue;
                    }
                    // Reached when storeUnknownField reports false, which stops parsing with the
                    // fields read so far.
                    break;
                }

                this.version = input.readString();
                continue;
            }

            return this;
        }

        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Integer platform = this.platform;
        if (platform != null) {
            output.writeInt32(1, platform);
        }

        String version = this.version;
        if (version != null) {
            output.writeString(2, version);
        }

        super.writeTo(output);
    }
}
