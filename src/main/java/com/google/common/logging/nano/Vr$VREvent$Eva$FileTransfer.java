/*
 * Holds a file-transfer event and converts it to and from the protobuf wire format. Outcome,
 * interface, file size, transfer time and file type are scalar fields, and Resolution and
 * VideoInfo are nested messages. computeSerializedSize and writeTo handle fields 1 to 7 in the
 * same order and skip nulls, so the two agree. mergeFrom merges rather than replaces: a nested
 * message that appears again merges into the existing instance. Enum numbers outside the accepted
 * sets are stored as unknown fields. clone copies the nested messages, so a copy can be changed
 * without touching the original.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$Eva$FileTransfer extends ExtendableMessageNano implements Cloneable {
  public Long fileSize;
  public Vr$VREvent$Eva$FileTransfer$FileType fileType;
  public Vr$VREvent$Eva$FileTransfer$Outcome outcome;
  public Vr$VREvent$Eva$Resolution resolution;
  public Vr$VREvent$Eva$FileTransfer$TransferInterface transferInterface;
  public Long transferTimeMs;
  public Vr$VREvent$Eva$VideoInfo videoInfo;

  public Vr$VREvent$Eva$FileTransfer() {
    clear();
  }

  public final Vr$VREvent$Eva$FileTransfer clear() {
    outcome = null;
    transferInterface = null;
    fileSize = null;
    transferTimeMs = null;
    fileType = null;
    resolution = null;
    videoInfo = null;
    unknownFieldData = null;
    cachedSize = -1;
    return this;
  }

  @Override
  public final Vr$VREvent$Eva$FileTransfer clone() {
    Vr$VREvent$Eva$FileTransfer clone = null;
    try {
      clone = (Vr$VREvent$Eva$FileTransfer) super.clone();
      // super.clone copies only references, so the nested messages are cloned here; otherwise both
      // objects would share and mutate the same Resolution and VideoInfo.
      Vr$VREvent$Eva$Resolution currentResolution = resolution;
      if (currentResolution != null) {
        clone.resolution = currentResolution.clone();
      }
      Vr$VREvent$Eva$VideoInfo currentVideoInfo = videoInfo;
      if (currentVideoInfo != null) {
        clone.videoInfo = currentVideoInfo.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  protected final int computeSerializedSize() {
    int size = super.computeSerializedSize();
    Vr$VREvent$Eva$FileTransfer$Outcome currentOutcome = outcome;
    if (!(currentOutcome == null || currentOutcome == null)) {
      // The outcome goes out as field 1, costing one tag byte plus the varint of its number.
      size += CodedOutputByteBufferNano.computeInt32Size(1, currentOutcome.getNumber());
    }
    Vr$VREvent$Eva$FileTransfer$TransferInterface currentInterface = transferInterface;
    if (!(currentInterface == null || currentInterface == null)) {
      size += CodedOutputByteBufferNano.computeInt32Size(2, currentInterface.getNumber());
    }
    Long currentFileSize = fileSize;
    if (currentFileSize != null) {
      // An int64 of 1000 takes a 2-byte varint plus 1 tag byte, 3 bytes in all; any negative value
      // takes 10 varint bytes.
      size += CodedOutputByteBufferNano.computeInt64Size(3, currentFileSize.longValue());
    }
    Long currentTransferTime = transferTimeMs;
    if (currentTransferTime != null) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, currentTransferTime.longValue());
    }
    Vr$VREvent$Eva$FileTransfer$FileType currentFileType = fileType;
    if (!(currentFileType == null || currentFileType == null)) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, currentFileType.getNumber());
    }
    Vr$VREvent$Eva$Resolution currentResolution = resolution;
    if (currentResolution != null) {
      // The message size counts the tag, the length prefix and the nested message's own serialized
      // size.
      size += CodedOutputByteBufferNano.computeMessageSize(6, currentResolution);
    }
    Vr$VREvent$Eva$VideoInfo currentVideoInfo = videoInfo;
    return currentVideoInfo != null ? size + CodedOutputByteBufferNano.computeMessageSize(7, currentVideoInfo) : size;
  }

  @Override
  public final Vr$VREvent$Eva$FileTransfer mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        return this;
      }
      if (tag == 8) {
        int position = input.getPosition();
        int value = input.readInt32();
        // Tag 8 is field 1; only outcome numbers 0 to 5 are accepted, and others are rewound and
        // kept raw as unknown fields.
        if (value == 0 || value == 1 || value == 2 || value == 3 || value == 4 || value == 5) {
          outcome = Vr$VREvent$Eva$FileTransfer$Outcome.forNumber(value);
        } else {
          input.rewindToPosition(position);
          storeUnknownField(input, tag);
        }
      } else if (tag == 16) {
        int position2 = input.getPosition();
        int value2 = input.readInt32();
        // Tag 16 is field 2 and applies the same 0 to 5 check to the transfer interface.
        if (value2 == 0 || value2 == 1 || value2 == 2 || value2 == 3 || value2 == 4 || value2 == 5) {
          transferInterface = Vr$VREvent$Eva$FileTransfer$TransferInterface.forNumber(value2);
        } else {
          input.rewindToPosition(position2);
          storeUnknownField(input, tag);
        }
      } else if (tag == 24) {
        // Tag 24 is field 3, read as a 64-bit varint with no range check; the same holds for tag
        // 32 (field 4) below.
        fileSize = Long.valueOf(input.readInt64());
      } else if (tag == 32) {
        transferTimeMs = Long.valueOf(input.readInt64());
      } else if (tag == 40) {
        int position3 = input.getPosition();
        int value3 = input.readInt32();
        // Tag 40 is field 5; only file-type numbers 0, 1 and 2 are accepted.
        if (value3 == 0 || value3 == 1 || value3 == 2) {
          fileType = Vr$VREvent$Eva$FileTransfer$FileType.forNumber(value3);
        } else {
          input.rewindToPosition(position3);
          storeUnknownField(input, tag);
        }
      } else if (tag == 50) {
        // Tag 50 is field 6 with length-delimited wire type (6 << 3 | 2); an existing resolution
        // is reused, so a second occurrence merges into the first.
        if (resolution == null) {
          resolution = new Vr$VREvent$Eva$Resolution();
        }
        input.readMessage(resolution);
      } else if (tag != 58) {
        // Any tag not handled above is stored as unknown; a false result ends parsing early.
        if (!super.storeUnknownField(input, tag)) {
          return this;
        }
      } else {
        // Tag 58 is field 7 and merges into videoInfo in the same way as resolution.
        if (videoInfo == null) {
          videoInfo = new Vr$VREvent$Eva$VideoInfo();
        }
        input.readMessage(videoInfo);
      }
    }
  }

  @Override
  public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
    Vr$VREvent$Eva$FileTransfer$Outcome currentOutcome = outcome;
    if (!(currentOutcome == null || currentOutcome == null)) {
      output.writeInt32(1, currentOutcome.getNumber());
    }
    Vr$VREvent$Eva$FileTransfer$TransferInterface currentInterface = transferInterface;
    if (!(currentInterface == null || currentInterface == null)) {
      output.writeInt32(2, currentInterface.getNumber());
    }
    Long currentFileSize = fileSize;
    if (currentFileSize != null) {
      output.writeInt64(3, currentFileSize.longValue());
    }
    Long currentTransferTime = transferTimeMs;
    if (currentTransferTime != null) {
      output.writeInt64(4, currentTransferTime.longValue());
    }
    Vr$VREvent$Eva$FileTransfer$FileType currentFileType = fileType;
    if (!(currentFileType == null || currentFileType == null)) {
      output.writeInt32(5, currentFileType.getNumber());
    }
    Vr$VREvent$Eva$Resolution currentResolution = resolution;
    if (currentResolution != null) {
      output.writeMessage(6, currentResolution);
    }
    Vr$VREvent$Eva$VideoInfo currentVideoInfo = videoInfo;
    if (currentVideoInfo != null) {
      output.writeMessage(7, currentVideoInfo);
    }
    // Extensions and unknown fields follow the known fields.
    super.writeTo(output);
  }
}
