/*
 * Two tests round-trip VR creator logging messages through nano protobuf encoding. The first
 * builds a nested creator message with convert and publish sub-messages, encodes it, merges the
 * bytes into a fresh message, and checks the field values and that re-encoding gives identical
 * bytes. The second hand-writes tagged varints with enum numbers past the known range and checks
 * that the typed fields stay null.
 */
package com.google.common.logging.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

/** Job S6: the VR logging messages encode and decode with protobuf-javanano. */
public class VrLoggingTest {

  @Test
  public void creatorMessageSurvivesEncodeAndParse() throws Exception {
    Vr$VREvent$Vr180Creator creator = new Vr$VREvent$Vr180Creator();
    creator.videoConvert = new Vr$VREvent$Vr180Creator$VideoConvert();
    creator.videoConvert.videoInfo = new Vr$VREvent$Vr180Creator$VideoInfo();
    creator.videoConvert.videoInfo.durationMs = 123456L;
    creator.videoConvert.stereoMode = 2;
    creator.videoConvert.videoQuality = Vr$VREvent$Vr180Creator$VideoQuality.forNumber(3);
    creator.videoPublish = new Vr$VREvent$Vr180Creator$VideoPublish();
    creator.videoPublish.transcoded = true;

    Vr$VREvent$Vr180Creator parsed =
        MessageNano.mergeFrom(new Vr$VREvent$Vr180Creator(), MessageNano.toByteArray(creator));

    // The fields are compared as boxed objects; stereoMode is asserted null in the other test, so
    // an unset field reads as null.
    assertEquals(Long.valueOf(123456L), parsed.videoConvert.videoInfo.durationMs);
    assertEquals(Integer.valueOf(2), parsed.videoConvert.stereoMode);
    assertEquals(3, parsed.videoConvert.videoQuality.getNumber());
    assertEquals(Boolean.TRUE, parsed.videoPublish.transcoded);
    // Byte-for-byte equality shows that parsing kept every field that was set and that encoding
    // equal content gives equal bytes.
    assertArrayEquals(MessageNano.toByteArray(creator), MessageNano.toByteArray(parsed));
  }

  @Test
  public void enumValuesOutOfRangeStayAsUnknownFields() throws Exception {
    // Four bytes is the exact size: each writeInt32 with a field number below 16 and a value below
    // 128 takes one tag byte and one value byte, so no trailing zero bytes spoil the final array
    // comparison.
    byte[] wire = new byte[4];
    CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(wire);
    out.writeInt32(3, 9); // stereo mode: only 0 to 3 are known
    out.writeInt32(5, 7); // video quality: only 0 to 3 are known

    Vr$VREvent$Vr180Creator$VideoConvert convert =
        MessageNano.mergeFrom(new Vr$VREvent$Vr180Creator$VideoConvert(), wire);

    assertNull(convert.stereoMode);
    assertNull(convert.videoQuality);
    // Re-encoding reproduces the input bytes, so the values left out of the typed fields were
    // still kept.
    assertArrayEquals(wire, MessageNano.toByteArray(convert));
  }
}
