// Stand-in for the app's backend (test only): small helpers the route classes share.
package com.renvono.sandao.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

class Data {
    /** Ids compared as text; null matches nothing. */
    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** o, or Fail(why) when it is null. */
    static JSONObject need(JSONObject o, String why) {
        if (o == null) throw new Fail(why);
        return o;
    }

    /** A new object with these keys of o. */
    static JSONObject pick(JSONObject o, String... keys) {
        JSONObject d = new JSONObject();
        for (String k : keys) d.put(k, o.get(k));
        return d;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Page "page" (from 1) of "size" records (default 10); empty past the end. */
    static <T> List<T> page(List<T> all, Req req) {
        int size = Math.max(1, req.intParam("size", 10)), from = (Math.max(1, req.intParam("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** {"list": [...]}: that page's records as shape makes them. */
    static <T> JSONObject page(Req req, List<T> all, Function<T, ?> shape) {
        JSONArray list = new JSONArray();
        for (T t : page(all, req)) list.add(shape.apply(t));
        return listOf(list);
    }

    static JSONObject listOf(JSONArray list) {
        JSONObject r = new JSONObject();
        r.put("list", list);
        return r;
    }

    /** Lowercase hex MD5. */
    static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** A w x h image of this type, drawn by draw, as PNG. */
    static byte[] png(int w, int h, int type, Consumer<Graphics2D> draw) throws IOException {
        BufferedImage img = new BufferedImage(w, h, type);
        Graphics2D g = img.createGraphics();
        draw.accept(g);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A mono PCM WAV of n samples of bits (8 or 16) at rate: header written, the caller puts the samples. */
    static ByteBuffer wav(int rate, int bits, int n) {
        int len = n * bits / 8;
        ByteBuffer b = ByteBuffer.allocate(44 + len).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + len).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * bits / 8)
                .putShort((short) (bits / 8)).putShort((short) bits).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(len);
        return b;
    }
}
