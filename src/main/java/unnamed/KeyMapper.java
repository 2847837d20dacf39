/*
 * Translates raw MIDP key codes into the application's own key codes. mapSoftKey maps a few fixed
 * soft-key codes to platform codes and returns UNKNOWN for everything else. mapGameAction
 * first applies soft-key remapping that depends on the platform code from DeviceDetector. It then
 * passes digit, star and pound keys through unchanged, and maps remaining keys through
 * Canvas.getGameAction to negative direction and fire codes, or to 0 when no mapping applies.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
    public static byte mapSoftKey(int keyCode) {
        if (keyCode == -21 || keyCode == 21) {
            return DeviceDetector.PLATFORM_MOTOROLA;
        } else if (keyCode == -6) {
            return DeviceDetector.PLATFORM_SAMSUNG;
        }
        if (keyCode == -1) {
            return DeviceDetector.PLATFORM_SIEMENS;
        }
        return DeviceDetector.UNKNOWN;
    }

    /**
     * Order matters: the platform-specific checks run before the generic game-action lookup. A
     * code remapped there never reaches getGameAction, even if the canvas would also report a game
     * action for it.
     */
    public static int mapGameAction(int mappedKey, Canvas canvas) {
        switch (DeviceDetector.getPlatformCode()) {
            case DeviceDetector.PLATFORM_MOTOROLA:
                if (mappedKey == -21 || mappedKey == 21) {
                    return -8;
                } else if (mappedKey == -22 || mappedKey == 22) {
                    return -9;
                } else if (mappedKey == -8) {
                    return -7;
                }
                break;
            case DeviceDetector.PLATFORM_SIEMENS:
                if (mappedKey == -1) {
                    return -8;
                } else if (mappedKey == -4) {
                    return -9;
                }
                break;
            default:
                if (mappedKey == -6) {
                    return -8;
                } else if (mappedKey == -7) {
                    return -9;
                } else if (mappedKey == -8) {
                    return -7;
                }
                break;
        }
        if (mappedKey == -11 && DeviceDetector.getPlatformCode() == DeviceDetector.PLATFORM_SONYERIC) {
            return -6;
        }
        // The MIDP KEY_POUND, KEY_STAR and KEY_NUM0 to KEY_NUM9 codes are returned as they are, so
        // number keys are never reinterpreted as directions.
        switch (mappedKey) {
            case Canvas.KEY_POUND:
                mappedKey = Canvas.KEY_POUND;
                break;
            case Canvas.KEY_STAR:
                mappedKey = Canvas.KEY_STAR;
                break;
            case Canvas.KEY_NUM0:
                mappedKey = Canvas.KEY_NUM0;
                break;
            case Canvas.KEY_NUM1:
                mappedKey = Canvas.KEY_NUM1;
                break;
            case Canvas.KEY_NUM2:
                mappedKey = Canvas.KEY_NUM2;
                break;
            case Canvas.KEY_NUM3:
                mappedKey = Canvas.KEY_NUM3;
                break;
            case Canvas.KEY_NUM4:
                mappedKey = Canvas.KEY_NUM4;
                break;
            case Canvas.KEY_NUM5:
                mappedKey = Canvas.KEY_NUM5;
                break;
            case Canvas.KEY_NUM6:
                mappedKey = Canvas.KEY_NUM6;
                break;
            case Canvas.KEY_NUM7:
                mappedKey = Canvas.KEY_NUM7;
                break;
            case Canvas.KEY_NUM8:
                mappedKey = Canvas.KEY_NUM8;
                break;
            case Canvas.KEY_NUM9:
                mappedKey = Canvas.KEY_NUM9;
                break;
            default:
                int gameAction;
                // getGameAction throws IllegalArgumentException for a code the device does not
                // recognise, and that case is reported as 0, just like an unmapped action.
                try {
                    gameAction = canvas.getGameAction(mappedKey);
                } catch (Exception e) {
                    return 0;
                }
                // Canvas game actions map as follows: FIRE to -5, DOWN to -4, LEFT to -2, RIGHT to
                // -3 and UP to -1. Any other action, such as GAME_A, yields 0.
                switch (gameAction) {
                    case Canvas.FIRE:
                        mappedKey = -5;
                        break;
                    case Canvas.DOWN:
                        mappedKey = -4;
                        break;
                    case Canvas.LEFT:
                        mappedKey = -2;
                        break;
                    case Canvas.RIGHT:
                        mappedKey = -3;
                        break;
                    case Canvas.UP:
                        mappedKey = -1;
                        break;
                    default:
                        return 0;
                }
        }
        return mappedKey;
    }

}
