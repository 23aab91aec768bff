/*
 * Tests SrtParser on SRT text written to temp files. It checks that cue numbers, start and end
 * times in ms and text are parsed. A cue with a malformed timing line takes the previous cue's
 * times, and a two-line text does not shift the cues after it. findLineAt gives a cue index and
 * whether the time falls inside that cue. A missing file parses to null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class SrtParserTest {

    @Test
    public void parsesCuesAndFindsTheLineAtATime() throws Exception {
        File srt = File.createTempFile("sub", ".srt");
        srt.deleteOnExit();
        // 00:00:01,000 --> 00:00:02,500 is 1000 to 2500 ms; 00:01:00,000 is 60000 ms.
        Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:02,500\nTwinkle twinkle\n\n"
                + "2\n00:00:03,000 --> 00:01:00,000\nlittle star\n\n"
                + "3\nno timing here\nhow I wonder\n\n").getBytes(StandardCharsets.UTF_8));

        List<SrtLine> lines = SrtParser.INSTANCE.parseSrtFile(srt.getPath());

        assertEquals(3, lines.size());
        assertEquals(new SrtLine(1, 1000, 2500, "Twinkle twinkle", "00:00:01,000 --> 00:00:02,500"), lines.get(0));
        assertEquals(60000, lines.get(1).getEndTime());
        // the malformed timing line keeps the times of the cue before it
        assertEquals(new SrtLine(3, 3000, 60000, "how I wonder", "no timing here"), lines.get(2));

        // 3000 is cue 2's start, giving index 1 with true. 2700 lies between cue 1's end (2500)
        // and cue 2's start (3000), giving index 1 with false. 500 is before the first cue, giving
        // -1.
        assertEquals(new StrIndex(1, true), SrtParser.INSTANCE.findLineAt(lines, 3000));
        assertEquals(new StrIndex(1, false), SrtParser.INSTANCE.findLineAt(lines, 2700));
        assertEquals(new StrIndex(-1, false), SrtParser.INSTANCE.findLineAt(lines, 500));
        assertNull(SrtParser.INSTANCE.parseSrtFile(srt.getPath() + ".missing"));
    }

    @Test
    public void aSecondTextLineDoesNotShiftTheCuesAfterIt() throws Exception {
        File srt = File.createTempFile("sub", ".srt");
        srt.deleteOnExit();
        Files.write(srt.toPath(), ("1\n00:00:01,000 --> 00:00:02,000\nTwinkle twinkle\nlittle star\n\n"
                + "2\n00:00:03,000 --> 00:00:04,000\nhow I wonder\n\n").getBytes(StandardCharsets.UTF_8));

        List<SrtLine> lines = SrtParser.INSTANCE.parseSrtFile(srt.getPath());

        assertEquals(2, lines.size());
        // The cue after the two-line text keeps number 2 and its own times and text.
        assertEquals(new SrtLine(2, 3000, 4000, "how I wonder", "00:00:03,000 --> 00:00:04,000"), lines.get(1));
    }
}
