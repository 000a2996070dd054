/*
 * Exercises LogFileOutputUtils under Robolectric in three tests. The first writes one line at each
 * of the five levels and checks their order, level tags and ANSI colouring, then the file's place,
 * size and deletion. The second checks how a given name becomes a file name. The third deletes a
 * directory that stands at the log file's path. Reads go through a polling helper, so no test
 * assumes a line can be read back as soon as its log call returns.
 */
package com.norvovia.utils

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A log file under the external cache: lines in call order, read back, measured, deleted. */
@RunWith(RobolectricTestRunner::class)
class LogFileOutputUtilsTest {
    /**
     * Reads the log up to 100 times, 20 ms apart (about two seconds in all), until at least count
     * non-empty lines are there. After that it returns whatever one last read gives, so a short
     * list fails the caller's assertion, not this helper.
     */
    private fun LogFileOutputUtils.lines(count: Int): List<String> {
        repeat(100) {
            val lines = runBlocking { readLogText() }.lines().filter { it.isNotEmpty() }
            if (lines.size >= count) return lines
            Thread.sleep(20)
        }
        return runBlocking { readLogText() }.lines().filter { it.isNotEmpty() }
    }

    @Test
    fun writesLinesInCallOrderReadsMeasuresAndDeletes() {
        val log = LogFileOutputUtils("session", "logs")
        log.logD("one")
        log.logE("two")
        log.logI("three")
        log.logV("four")
        log.logW("five")
        val lines = log.lines(5)
        // The tag is the word after the first 'm', which is where an ANSI colour sequence ends.
        // The message is the last word before the final escape character, which starts the reset
        // sequence.
        assertEquals(
            listOf("[D]" to "one", "[E]" to "two", "[I]" to "three", "[V]" to "four", "[W]" to "five"),
            lines.map { it.substringAfter('m').substringBefore(' ') to it.substringBeforeLast('\u001B').substringAfterLast(' ') }
        )
        assertTrue(lines.first().startsWith(LogFileOutputUtils.LOG_D) && lines.first().endsWith(LogFileOutputUtils.ANSI_RESET))
        val file = log.getLogFile()!!
        // The file goes in the given folder under the application's external cache directory, and
        // its name is the session with .log added.
        assertEquals(File(File(org.robolectric.RuntimeEnvironment.getApplication().externalCacheDir, "logs"), "session.log"), file)
        assertEquals(file.length(), log.getLogFileSize())
        assertTrue(runBlocking { log.deleteFileOrDirectory() })
        assertFalse(file.exists())
        // Once the file is deleted, the size reads 0 and the text reads empty rather than failing.
        assertEquals(0L, log.getLogFileSize())
        assertEquals("", runBlocking { log.readLogText() })
    }

    @Test
    fun fileNameRules() {
        // Spaces, slashes, colons and question marks each become an underscore. A name that
        // already ends in .log keeps that ending, and an empty name gives no file.
        assertEquals("a_b_c_d.log", LogFileOutputUtils("a b/c:?d").getLogFile()!!.name)
        assertEquals("day.log", LogFileOutputUtils("day.log").getLogFile()!!.name)
        assertNull(LogFileOutputUtils("").getLogFile())
    }

    @Test
    fun deletesAFolderWithItsContents() {
        // The name already ends in .log, so the path is bundle.log itself. Making it a directory
        // with a nested file shows that deletion removes contents too.
        val log = LogFileOutputUtils("bundle.log")
        val dir = log.getLogFile()!!
        File(dir, "inner").mkdirs()
        File(dir, "inner/a.txt").writeText("a")
        assertTrue(runBlocking { log.deleteFileOrDirectory() })
        assertFalse(dir.exists())
    }
}
