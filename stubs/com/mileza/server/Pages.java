/*
 * Stand-in for the app's backend, which cannot be had here: the web pages the app loads in its
 * WebViews (small plain HTML from the model, talking back through alert("cmd|:...")), and the
 * images (seeded pictures and uploads).
 */
package com.mileza.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Pages {

    private final Model m;

    public Pages(Model model) {
        this.m = model;
    }

    /** A seeded picture (a small solid-colour PNG per name) or an uploaded image. */
    byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot);
        if (path.startsWith("/upload/")) {
            Model.Upload up = m.uploads.get(id);
            return up == null ? null : up.data;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The page for a request, or null when there is none. */
    String page(Req r) {
        return null;
    }
}
