package brinoria.com.gatedesign.Model;

/**
 * Element type of OfflineFragment's unused image list.
 */
public class ModelImage {
}
