/*
 * Reads the resource named ueName + ".txt" as a list of image pack names, one per non-empty line,
 * and creates an ImagePacker for each under the images/ path. It answers image lookups by
 * searching those packs in list order. create runs init, which calls readFile and then initImages,
 * so imgNames and imgs share indices. When the list resource is absent, both stay null and
 * getImage returns null. The setters replace fields without rebuilding the packs.
 */
package xyj.window.uieditor;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import loader.GLImageLoaderManager;

import xyj.resource.ImagesUtil;
import xyj.resource.ResLoader;

/**
 * 用于UIEditor编辑器图片读取的类
 */
public class UEImagePacker {

    private ArrayList<String> imgNames;

    private ImagePacker[] imgs;

    private GLImageLoaderManager loaderManager;

    private String ueName;

    public static UEImagePacker create(GLImageLoaderManager loaderManager,
            String ueName) {
        UEImagePacker up = new UEImagePacker();
        up.init(loaderManager, ueName);
        return up;
    }

    protected void init(GLImageLoaderManager loaderManager, String ueName) {
        this.loaderManager = loaderManager;
        this.ueName = ueName;
        InputStream is = ResLoader
                .getResourceAsStream(ueName + ".txt");
        // A missing list resource is not treated as an error: both lists stay null.
        if (is != null) {
            imgNames = readFile(is);
            initImages();
        }
    }

    protected void initImages() {
        if (imgNames != null) {
            // Index i of imgs holds the pack built from line i of the list file.
            imgs = new ImagePacker[imgNames.size()];
            for (int i = 0; i < imgNames.size(); i++) {
                String imgName = imgNames.get(i);
                imgs[i] = ImagesUtil.createImagePacker(
                        loaderManager, "images/" + imgName);
            }
        }
    }

    /**
     * Returns the first match in list order, so an earlier pack wins on duplicate names; null if
     * none matches, or when the list file was missing and imgs is null.
     */
    public Image getImage(String name) {
        Image img = null;
        for (int i = 0; imgs != null && i < imgs.length; i++) {
            img = imgs[i].getImage(name);
            if (img != null) {
                break;
            }
        }
        return img;
    }

    /**
     * Lines are kept untrimmed and only empty ones are skipped; the stream is decoded with the
     * platform default charset. On an IOException, the names read before it are still returned.
     */
    protected ArrayList<String> readFile(InputStream is) {
        BufferedReader reader = null;
        ArrayList<String> imgNames = new ArrayList<String>();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                if (tempString.length() > 0) {
                    imgNames.add(tempString);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return imgNames;
    }

    public ArrayList<String> getImgNames() {
        return imgNames;
    }

    /**
     * Does not rebuild imgs; initImages must be called before getImage can see the new names.
     */
    public void setImgNames(ArrayList<String> imgNames) {
        this.imgNames = imgNames;
    }

    public ImagePacker[] getImgs() {
        return imgs;
    }

    /**
     * getImage searches the array given here directly, in its order.
     */
    public void setImgs(ImagePacker[] imgs) {
        this.imgs = imgs;
    }

    public GLImageLoaderManager getLoaderManager() {
        return loaderManager;
    }

    public void setLoaderManager(GLImageLoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public String getUeName() {
        return ueName;
    }

    public void setUeName(String ueName) {
        this.ueName = ueName;
    }
}
