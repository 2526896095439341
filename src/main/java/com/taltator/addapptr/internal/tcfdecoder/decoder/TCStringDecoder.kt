/*
 * Reads a 36-bit field at a fixed bit offset and turns it into a Date. The field comes from the
 * first dot-separated segment of a consent string, decoded as URL-safe Base64. readBits36 builds
 * the value from five or six bytes, using unsafeReadLsb for the leading partial byte and
 * unsafeReadMsb for the trailing one. Any exception while splitting, decoding or reading is logged
 * at error level and gives null.
 */
package com.taltator.addapptr.internal.tcfdecoder.decoder

import android.util.Base64
import android.util.Log
import com.taltator.addapptr.internal.module.Logger
import java.util.Date

internal object TCStringDecoder {

    private const val LAST_UPDATED_OFFSET = 42

    fun getLastUpdated(consentString: String): Date? {
        return try {
            val split = consentString.split('.')
            // Only the segment before the first dot is decoded.
            val decoded = Base64.decode(split[0], Base64.URL_SAFE)
            // The field holds deciseconds, converted here to milliseconds
            val timestamp = readBits36(decoded, LAST_UPDATED_OFFSET) * 100L
            Date(timestamp)
        } catch (e: Exception) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(
                        "TCStringDecoder",
                        "Exception encountered when parsing consent string for update timestamp"
                    ),
                    e
                )
            }
            // Errors such as a decoded buffer too short for the field do not propagate; the caller
            // gets null.
            null
        }
    }

    // Reads 36 bits, most significant first, starting at the given bit offset
    private fun readBits36(
        buffer: ByteArray,
        offset: Int,
    ): Long {
        // The byte index is offset divided by 8, and the bit position is offset mod 8. For offset
        // 42 that gives byte 5, bit 2, with 6 bits left in that byte.
        val byteOffset = offset ushr 3
        val bitOffset = offset % 8
        val bitsLeft = 8 - bitOffset

        // With fewer than 4 bits left in the first byte, the field spans six bytes; otherwise it
        // spans five. For offset 42: 6 leading bits, then three full bytes shifted by 22, 14 and
        // 6, then the top 6 bits of byte 9, for 36 bits in total.
        return if (bitsLeft < 4) {
            ((unsafeReadLsb(buffer[byteOffset], bitOffset, bitsLeft).toLong() and 0xFFL) shl 28) or
                ((buffer[byteOffset + 1].toLong() and 0xFFL) shl (bitOffset + 20)) or
                ((buffer[byteOffset + 2].toLong() and 0xFFL) shl (bitOffset + 12)) or
                ((buffer[byteOffset + 3].toLong() and 0xFFL) shl (bitOffset + 4)) or
                ((buffer[byteOffset + 4].toLong() and 0xFFL) shl (bitOffset - 4)) or
                (unsafeReadMsb(buffer[byteOffset + 5], 0, bitOffset - 4).toLong() and 0xFFL)
        } else {
            ((unsafeReadLsb(buffer[byteOffset], bitOffset, bitsLeft).toLong() and 0xFFL) shl 28) or
                ((buffer[byteOffset + 1].toLong() and 0xFFL) shl (bitOffset + 20)) or
                ((buffer[byteOffset + 2].toLong() and 0xFFL) shl (bitOffset + 12)) or
                ((buffer[byteOffset + 3].toLong() and 0xFFL) shl (bitOffset + 4)) or
                (unsafeReadMsb(buffer[byteOffset + 4], 0, bitOffset + 4).toLong() and 0xFFL)
        }
    }

    /**
     * Keeps the low length bits and moves them up by offset within the byte; length 0 returns the
     * byte unchanged. For example, 10110111 with offset 2 and length 6 gives 11011100.
     */
    private fun unsafeReadLsb(
        from: Byte,
        offset: Int,
        length: Int,
    ): Byte {
        return when (length) {
            0 -> from
            else -> ((from.toInt() and ((1 shl length) - 1)) shl offset).toByte()
        }
    }

    /**
     * Takes length bits after skipping offset bits from the top and right-aligns them; length 0
     * gives 0. For example, 10110111 with offset 0 and length 6 gives 101101.
     */
    private fun unsafeReadMsb(
        from: Byte,
        offset: Int,
        length: Int,
    ): Byte {
        return when (length) {
            0 -> 0
            else -> ((from.toInt() ushr (8 - length - offset)) and ((1 shl length) - 1)).toByte()
        }
    }
}
