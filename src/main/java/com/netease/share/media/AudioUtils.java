/*
 * Reads the first 28 bytes of a file and takes the sample rate from its header. It tries a WAV
 * header first, then the two AMR magic strings, then an ADTS sync word.
 */
package com.netease.share.media;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 读取本地音频文件的采样率（语音转文字需要）：支持 WAV（RIFF 头）、AMR（窄带 8000、宽带 16000）
 * 与 ADTS 封装的 AAC；其余格式不可解析，由调用方使用默认值。
 */
public final class AudioUtils {

    /**
     * Indexed by the 4-bit sampling-frequency index of an ADTS header; indexes 13 to 15 have no
     * entry.
     */
    private static final int[] AAC_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    private AudioUtils() {
    }

    public static boolean isParsable(String path) {
        return getSampleRate(path) > 0;
    }

    /**
     * 文件的采样率，无法识别或读取失败时为 -1
     */
    public static int getSampleRate(String path) {
        if (path == null) {
            return -1;
        }
        byte[] head = new byte[28];
        int read;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // A single read may return fewer bytes than asked, or -1 at end of file; the length
            // checks below treat a short read as unparsable.
            read = file.read(head);
        } catch (IOException e) {
            return -1;
        }
        if (read >= 28 && startsWith(head, "RIFF") && head[8] == 'W' && head[9] == 'A' && head[10] == 'V' && head[11] == 'E') {
            // Little-endian 32-bit value at bytes 24 to 27. For example, the bytes 0x44, 0xAC, 0,
            // 0 give 0xAC44 = 44100.
            return (head[24] & 0xff) | (head[25] & 0xff) << 8 | (head[26] & 0xff) << 16 | (head[27] & 0xff) << 24;
        }
        // The wideband check must come first, because "#!AMR-WB" also starts with "#!AMR".
        if (read >= 9 && startsWith(head, "#!AMR-WB")) {
            return 16000;
        }
        if (read >= 6 && startsWith(head, "#!AMR")) {
            return 8000;
        }
        if (read >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xf0) == 0xf0) {
            // Bits 5 to 2 of the third byte. For example, 0x50 shifted right by 2 is 0x14, and
            // masking leaves index 4, which gives 44100.
            int index = (head[2] >> 2) & 0x0f;
            return index < AAC_SAMPLE_RATES.length ? AAC_SAMPLE_RATES[index] : -1;
        }
        return -1;
    }

    private static boolean startsWith(byte[] data, String prefix) {
        for (int i = 0; i < prefix.length(); i++) {
            if (data[i] != prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
