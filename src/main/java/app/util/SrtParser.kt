/*
 * Parses an SRT subtitle file into SrtLine cues and locates the cue for a playback time in
 * milliseconds. parseSrtFile reads line by line, turning each time line into bounds with
 * parseTimestamp and pairing them with the next text line; findLineAt then scans that list in
 * order. A missing file yields null, while an IOException yields the cues read before it.
 */
package app.util

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

object SrtParser {
    private fun parseTimestamp(timestamp: String): Int {
        val parts = timestamp.split(",")
        val milliseconds = parts[1].toInt()
        val timeParts = parts[0].split(":")
        val hours = timeParts[0].toInt()
        val minutes = timeParts[1].toInt()
        val seconds = timeParts[2].toInt()
        // Example: "01:02:03,450" gives (3600 + 120 + 3) * 1000 + 450 = 3723450; a timestamp
        // without a comma or with fewer than three colon parts throws, and parseSrtFile catches
        // only IOException.
        return (hours * 3600 + minutes * 60 + seconds) * 1000 + milliseconds
    }


    fun findLineAt(srtLines: List<SrtLine>, targetTime: Int): StrIndex {
        for (i in srtLines.indices) {
            // Bounds are inclusive. With cues [1000,2000] and [3000,4000], time 1500 gives (0,
            // true), 2500 gives (1, false) for the gap before cue 1, and 500 or 5000 give (-1,
            // false).
            if (targetTime >= srtLines[i].startTime && targetTime <= srtLines[i].endTime) {
                return StrIndex(i, true)
            } else if (i > 0) {
                if (targetTime >= srtLines[i - 1].endTime && targetTime <= srtLines[i].startTime) {
                    return StrIndex(i, false)
                }

            }


        }
        return StrIndex(-1, false) // 如果范围内没有找到

    }

    fun parseSrtFile(filePath: String): List<SrtLine>? {
        val srtLines = ArrayList<SrtLine>()
        val file = File(filePath)
        if (!file.exists()) {
            return null // 文件不存在
        }

        try {
            BufferedReader(FileReader(file)).use { reader ->
            var line: String?
            var lineNumber = 0
            var timeText = ""
            var startTime = 0
            var endTime = 0
            while (reader.readLine().also { line = it } != null) {
                if (line!!.isEmpty()) {
                    //空行也计入行号
                    lineNumber++
                    continue
                }

                // Assumes each cue takes four slots: number, time, text, blank. Blank
                // lines still count. Further text lines stay in slot 3 and are dropped until
                // the blank line.
                if (lineNumber % 4 == 3) continue
                when (lineNumber % 4) {
                    0 -> {}

                    1 -> {
                        timeText = line!!
                        val times = timeText.split("-->")
                        // A time line without exactly one arrow keeps the previous cue's times.
                        if (times.size == 2) {
                            startTime = parseTimestamp(times[0].trim())
                            endTime = parseTimestamp(times[1].trim())
                        }
                    }

                    2 -> {
                        val content = line!!
                        val srtLine = SrtLine(
                            lineNumber / 4 + 1,
                            startTime,
                            endTime,
                            content,
                            timeText
                        )
                        srtLines.add(srtLine)
                    }
                }
                lineNumber++
            }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return srtLines
    }

}
