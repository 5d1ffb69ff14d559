/*
 * Groups an optional Resolution and an optional Status as nested protobuf messages in fields 1 and
 * 2. clone also copies the nested messages, so changing the clone's nested objects leaves the
 * original's untouched. mergeFrom creates a nested message only when absent and then merges into
 * it. writeTo and computeSerializedSize handle each present one as a length-prefixed field, and
 * super.writeTo then adds unknown data.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$PhotoConvert extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$Resolution resolution;
    public Vr$VREvent$Vr180Creator$Status status;

    public Vr$VREvent$Vr180Creator$PhotoConvert() {
        clear();
    }

    public Vr$VREvent$Vr180Creator$PhotoConvert clear() {
        this.resolution = null;
        this.status = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoConvert clone() {
        try {
            // super.clone is shallow, so the clone shares both nested references until they are
            // replaced below.
            Vr$VREvent$Vr180Creator$PhotoConvert cloned = (Vr$VREvent$Vr180Creator$PhotoConvert) super.clone();
            Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
            if (resolution != null) {
                cloned.resolution = resolution.clone();
            }
            Vr$VREvent$Vr180Creator$Status status = this.status;
            if (status != null) {
                cloned.status = status.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
        if (resolution != null) {
            // Adds a tag byte, the nested size as a varint and the nested bytes: a Resolution of
            // 1920 by 1080 takes 6 bytes, so field 1 adds 8.
            size += CodedOutputByteBufferNano.computeMessageSize(1, resolution);
        }
        Vr$VREvent$Vr180Creator$Status status = this.status;
        return status != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, status) : size;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoConvert mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1, length-delimited (1<<3 | 2), and tag 18 is field 2 (2<<3 | 2).
            if (tag == 10) {
                // Reusing an existing object makes a repeated field 1 merge into it instead of
                // replacing it, as protobuf does for embedded messages.
                if (this.resolution == null) {
                    this.resolution = new Vr$VREvent$Vr180Creator$Resolution();
                }
                input.readMessage(this.resolution);
            } else if (tag != 18) {
                // A false result ends parsing with the fields read so far.
                if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
            } else {
                if (this.status == null) {
                    this.status = new Vr$VREvent$Vr180Creator$Status();
                }
                input.readMessage(this.status);
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
        if (resolution != null) {
            output.writeMessage(1, resolution);
        }
        Vr$VREvent$Vr180Creator$Status status = this.status;
        if (status != null) {
            output.writeMessage(2, status);
        }
        super.writeTo(output);
    }
}
