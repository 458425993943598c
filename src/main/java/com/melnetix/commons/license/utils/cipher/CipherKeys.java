/*
 * Holds two fixed string constants; as interface fields they are implicitly public, static and
 * final, so they are read as CipherKeys.publicKey and CipherKeys.privateKey.
 */
package com.melnetix.commons.license.utils.cipher;

public interface CipherKeys {

    String publicKey = "MsBBm2eBYMDOX2T5suKtmIQTBhiGGmo8e/MUGABUtaFNQrCvR8vOinz+N1EGE35FGEaUBS3q8Ze4BWCs6VzP3vpLmvmTYTuv9WXIi5V/CRkoIybBK95GvuOjVHoUSogqxUlAWyfsHwWDX6I+tr+NEVgu+eWhsJXmGBLXqIVy3lY=";

    String privateKey = "h3MdIaXJE6ioBMs/ezXt4G1gOdPbvP7bo2zvkJaVHy91qEkGRY5Dus3xjrVGm9cQTteD/BiaVC9NyuBIh+B6vIFv9+TdTo2+lEQ8W+nkQh6ZJ6U6xaAoMif/hdjtVlJu";

}
