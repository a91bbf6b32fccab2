/*
 * Enumerates two image formats, Jpeg and Png, in declaration order.
 */
package weldevel.enums;

public enum ImageType {
  Jpeg,
  Png
    
}
