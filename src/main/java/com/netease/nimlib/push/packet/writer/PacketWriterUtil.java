package com.netease.nimlib.push.packet.writer;

import com.netease.nimlib.push.packet.Marshallable;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 列表封包：int 个数 + 各元素；字符串元素按字符串写，其余按各自格式写。
 */
public class PacketWriterUtil {

    public static void writeList(PacketWriter writer, List<?> list) {
        if (list == null) {
            writer.putSize(0);
            return;
        }
        writer.putSize(list.size());
        for (Object item : list) {
            if (item instanceof Marshallable) {
                ((Marshallable) item).marshal(writer);
            } else {
                writer.putString(item == null ? null : String.valueOf(item));
            }
        }
    }
}
