package brinoria.com.gatedesign.Model;

/**
 * Element type of CheckArraylist's file list; nothing reads its contents.
 */
public class ModelFileRead {
}
