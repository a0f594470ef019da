package com.netease.nimlib.v2;

/**
 * 错误码编解码器
 *
 * <H1>重要定义</H1>
 *
 * <h3>错误码结构</h3>
 * 错误码由两部分：错误来源（Source）和错误码（Code）组成。长度为16 bit。
 * 其中高7 bit表示错误来源，低9 bit表示错误码（Code）。
 *
 * <table border="1" style="border-collapse: collapse;">
 * <tr><th>Source</th><th>Code</th></tr>
 * <tr><td>7 bit</td><td>9 bit</td></tr>
 * </table>
 *
 * <h3>错误来源（Source）</h3>
 * - 0 及以下: 输入错误码，直接编码
 * - 1 ~ 37: 编码时来源加 1
 * - 38 及以上: 编码时来源加 2
 *
 * <h3>错误码（Code）</h3>
 * Code低9bit表示的错误码范围是0 ~ 511。
 *
 * <h3>编码逻辑</h3>
 * 编码时，将编码后的 source（7 bit）左移 9 位，code（9 bit）直接用于补齐低 9 bit，最终组成 16 bit 错误码。
 *
 * <h3>输入错误码的直接编码</h3>
 * 输入错误码使用 0~999 和 20000~20099 的数字直接编码，不对错误码区间外的输入错误码进行编码，抛出异常。
 *
 * @see #encodeErrorCode(int, int)
 * @see #decodeErrorCode(short)
 */
public class ErrorCodeCodec {


    /**
     * 错误码编码<br/>
     *
     * @param codeSource 错误码来源
     * @param code 错误码
     */
    public static short encodeErrorCode(int codeSource, int code) {
        // Sources of zero or below pass the code through unchanged. Codes outside both direct
        // blocks are rejected, not truncated.
        if(codeSource <= 0) {
            if(code >= 0 && code < 1000) {
                return (short) code;
            }else if(code >= 20000 && code <= 20099) {
                return (short)code;
            }

            throw new IllegalArgumentException("illegal code");
        }

        if(code < 0 || code > 0x01FF) { // 9bit
            throw new IllegalArgumentException("illegal code");
        }

        // The +1 keeps the smallest encoded value at 2 << 9 = 1024, above the 0..999 block. The +2
        // skips source field 39, which holds 20000..20099 (20000 >> 9 = 39). Sources up to 125
        // fit.
        int resource = codeSource >= 38 ? codeSource + 2 : codeSource + 1;
        if(resource > 0x007F) { // 7bit
            throw new IllegalArgumentException("illegal resource");
        }

        // Fields of 64 and above set the sign bit, so the short is negative. Example: source 5,
        // code 100 gives 6 << 9 | 100 = 3172.
        return (short)((resource << 9) | code);
    }

    /**
     * 错误码解码<br/>
     *
     * @param code 编码后的错误码
     * @return 解码后的错误码：输入错误码原样返回，其余为 来源 * 1000 + 100000 + 低 9 bit 错误码
     */
    public static int decodeErrorCode(short code) {
        if((code >= 0 && code < 1000)
                || (code >= 20000 && code <= 20099)) {
            return code;
        }

        // The unsigned conversion keeps negative shorts from fields of 64 and above decoding as
        // negative sources.
        int codeResource = Short.toUnsignedInt(code) >> 9;
        if(codeResource <= 38) {
            codeResource -= 1;
        }else {
            codeResource -= 2;
        }
        // Example: 3172 gives field 6, source 5, result 5 * 1000 + 100000 + 100 = 105100.
        return codeResource * 1000 + 100000 + (code & 0x01FF);
    }
}
