/*
 * Translates raw MIDP key codes into the application's own key codes. mapSoftKey maps a few fixed
 * soft-key codes to small positive identifiers and returns -1 for everything else. mapGameAction
 * first applies soft-key remapping that depends on the platform code from DeviceDetector. It then
 * passes digit, star and pound keys through unchanged, and maps remaining keys through
 * Canvas.getGameAction to negative direction and fire codes, or to 0 when no mapping applies.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
    public static byte mapSoftKey(int keyCode) {
        if (keyCode == -21 || keyCode == 21) {
            return 4;
        } else if (keyCode == -6) {
            return 5;
        }
        if (keyCode == -1) {
            return 6;
        }
        return -1;
    }

    /**
     * Order matters: the platform-specific checks run before the generic game-action lookup. A
     * code remapped there never reaches getGameAction, even if the canvas would also report a game
     * action for it.
     */
    public static int mapGameAction(int mappedKey, Canvas canvas) {
        switch (DeviceDetector.getPlatformCode()) {
            case 4:
                if (mappedKey == -21 || mappedKey == 21) {
                    return -8;
                } else if (mappedKey == -22 || mappedKey == 22) {
                    return -9;
                } else if (mappedKey == -8) {
                    return -7;
                }
                break;
            case 6:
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
        if (mappedKey == -11 && DeviceDetector.getPlatformCode() == 3) {
            return -6;
        }
        // Codes 35, 42 and 48 to 57 are the MIDP KEY_POUND, KEY_STAR and KEY_NUM0 to KEY_NUM9
        // values. They are returned as they are, so number keys are never reinterpreted as
        // directions.
        switch (mappedKey) {
            case 35:
                mappedKey = 35;
                break;
            case 42:
                mappedKey = 42;
                break;
            case 48:
                mappedKey = 48;
                break;
            case 49:
                mappedKey = 49;
                break;
            case 50:
                mappedKey = 50;
                break;
            case 51:
                mappedKey = 51;
                break;
            case 52:
                mappedKey = 52;
                break;
            case 53:
                mappedKey = 53;
                break;
            case 54:
                mappedKey = 54;
                break;
            case 55:
                mappedKey = 55;
                break;
            case 56:
                mappedKey = 56;
                break;
            case 57:
                mappedKey = 57;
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
                    case 8:
                        mappedKey = -5;
                        break;
                    case 6:
                        mappedKey = -4;
                        break;
                    case 2:
                        mappedKey = -2;
                        break;
                    case 5:
                        mappedKey = -3;
                        break;
                    case 1:
                        mappedKey = -1;
                        break;
                    default:
                        return 0;
                }
        }
        return mappedKey;
    }

}
