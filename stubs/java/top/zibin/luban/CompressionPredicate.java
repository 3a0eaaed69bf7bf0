package top.zibin.luban;

/**
 * Stand-in for Luban's filter (the Luban library is not served): which paths get compressed.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
