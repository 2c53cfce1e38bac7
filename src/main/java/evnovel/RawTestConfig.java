package evnovel;

import evnovel.audio.SampleGain;
import evnovel.audio.SampleOffset;
import evnovel.crypto.Util;
import evnovel.gui.SampleConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The sound files of a test: the original (reference) and the test samples, each with its offset
 * and gain.
 */
public class RawTestConfig implements ConfigModule {

    /**
     * Folder that toXML writes file paths relative to; null writes them as they are.
     */
    private static File relativePathOutput;

    private SampleConfig original = SampleConfig.makeFromString("");
    private List samples = new ArrayList();
    private boolean verification;

    /**
     * The folder is static, so it holds for the toXML of every RawTestConfig until it is set
     * again.
     */
    public static void setRelativePathOutput(File dir) {
        relativePathOutput = dir;
    }

    public SampleConfig getOriginal() {
        return original;
    }

    public void add(SampleConfig config) {
        samples.add(config);
    }

    public SampleConfig get(int index) {
        return (SampleConfig)samples.get(index);
    }

    public void remove(int index) {
        samples.remove(index);
    }

    public void clear() {
        samples.clear();
    }

    public int getSampleCount() {
        return samples.size();
    }

    public void setVerification(boolean verification) {
        this.verification = verification;
    }

    /**
     * Throws an IllegalStateException when a hash is to be written and a file can't be read.
     */
    public Element toXML() {
        Element element = new Element("samples");
        try {
            // The original goes first under its own name; fromXML finds it by that name and reads
            // the samples in document order.
            element.addContent(sampleToXML("original", original));
            for (Iterator it = samples.iterator(); it.hasNext(); ) {
                element.addContent(sampleToXML("sample", (SampleConfig)it.next()));
            }
        } catch (IOException e) {
            // toXML cannot declare IOException, so the error is rethrown unchecked with only its
            // message kept.
            throw new IllegalStateException(e.getMessage());
        }
        return element;
    }

    private Element sampleToXML(String name, SampleConfig config) throws IOException {
        File file = new File(config.getFilename());
        String path = config.getFilename();
        if (relativePathOutput != null) {
            // Both paths are made absolute before relativizing. For example, folder /a/b and file
            // /a/c/x.wav give ../c/x.wav. Paths that can't be relativized, such as ones on
            // different roots, make relativize throw IllegalArgumentException.
            path = relativePathOutput.getAbsoluteFile().toPath().relativize(
                file.getAbsoluteFile().toPath()).toString();
        }
        Element element = new Element(name);
        element.setAttribute("file", path);
        // An unset offset or gain is written as 0 or 0.0, so fromXML always finds both attributes.
        element.setAttribute("offset", "" + SampleOffset.getOffset(config));
        element.setAttribute("gain", "" + SampleGain.getGain(config));
        if (verification) {
            // The hash is taken when the setup is written; fromXML refuses the file if its
            // contents differ later.
            element.setAttribute("hash", Util.hash(file));
        }
        return element;
    }

    /**
     * Reads the samples back; relative paths resolve against baseDir (null: the working
     * directory). A missing file, a file no decoder takes, or a file whose hash differs from the
     * one written is refused with an IOException.
     */
    public static RawTestConfig fromXML(Element element, File baseDir) throws IOException {
        RawTestConfig config = new RawTestConfig();
        config.original = sampleFromXML(element.getChild("original"), baseDir);
        for (Iterator it = element.getChildren("sample").iterator(); it.hasNext(); ) {
            config.add(sampleFromXML((Element)it.next(), baseDir));
        }
        return config;
    }

    private static SampleConfig sampleFromXML(Element element, File baseDir) throws IOException {
        File file = new File(element.getAttributeValue("file"));
        if (!file.isAbsolute()) {
            // A relative path joins baseDir. With baseDir null, new File(null, path) is just path
            // and resolves against the working directory.
            file = new File(baseDir, file.getPath());
        }
        // Checked before hashing, so a missing file is reported as not found rather than as a read
        // error from Util.hash.
        if (!file.isFile()) {
            throw new IOException("File not found: " + file);
        }
        String hash = element.getAttributeValue("hash");
        // Only samples written with verification carry a hash; without one, no check is made.
        if (hash != null && !hash.equals(Util.hash(file))) {
            throw new IOException("The file " + file + " has been changed (verification failed).");
        }
        SampleConfig config;
        try {
            // makeFromString refuses a file with IllegalArgumentException; it is rethrown as the
            // IOException this method declares.
            config = SampleConfig.makeFromString(file.getPath());
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
        // A missing or malformed offset or gain throws an unchecked exception here, not an
        // IOException.
        SampleOffset.setOffset(config, Integer.parseInt(element.getAttributeValue("offset")));
        SampleGain.setGain(config, Float.parseFloat(element.getAttributeValue("gain")));
        return config;
    }
}
