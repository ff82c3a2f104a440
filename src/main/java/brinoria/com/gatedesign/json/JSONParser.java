package brinoria.com.gatedesign.json;

/**
 * Only constructed by the promotion task, which parses with org.json itself.
 */
public class JSONParser {
}
