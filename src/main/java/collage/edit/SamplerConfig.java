package collage.edit;

/**
 * Longest side, in pixels, to which collage photos are sampled when decoded.
 */
public class SamplerConfig {
    public static int size = 512;
}
