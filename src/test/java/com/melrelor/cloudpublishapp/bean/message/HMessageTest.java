/*
 * Parses a Smack chat message whose body is a JSON envelope, with msgcontent holding a second JSON
 * document as an escaped string. It reads the envelope fields and then the typed screenshot
 * payload, which must point back to the very HMessage it came from.
 */
package com.melrelor.cloudpublishapp.bean.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melrelor.cloudpublishapp.bean.message.resp.MsgScreenshotResponse;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMessageTest {

    @Test
    public void parsesAChatBodyAndReadsItsTypedPayload() {
        // The body is escaped twice: once as Java source and once as a JSON string inside the
        // envelope's msgcontent.
        Message chat = new Message("42@127.0.0.1", "{\"id\":7,\"senderid\":1001,\"touserid\":42,"
                + "\"msgtype\":\"screenshot_resp\",\"status\":1,"
                + "\"msgcontent\":\"{\\\"url\\\":\\\"http://127.0.0.1/s.png\\\",\\\"picUrl\\\":\\\"s_small.png\\\"}\"}");

        HMessage message = HMessage.parse(chat);

        // The ids come back as Long objects, so the expected values are boxed too.
        assertEquals(Long.valueOf(7), message.getId());
        assertEquals(Long.valueOf(1001), message.getSenderid());
        assertEquals("screenshot_resp", message.getMsgtype());
        MsgScreenshotResponse screenshot = message.getTypeMessage(MsgScreenshotResponse.class);
        assertEquals("http://127.0.0.1/s.png", screenshot.getUrl());
        assertEquals("s_small.png", screenshot.getPicUrl());
        // assertSame requires the payload to hold the very HMessage instance, not an equal copy.
        assertSame(message, screenshot.gethMessage());
        assertEquals("screenshot_resp", screenshot.getMsgType());
    }
}
