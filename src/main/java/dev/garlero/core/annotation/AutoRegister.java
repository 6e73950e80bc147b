package dev.garlero.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 자동 등록 어노테이션
 *
 * 이 어노테이션이 붙은 클래스는 자동 등록 대상으로 표시됩니다.
 * 런타임에 리플렉션으로 조회할 수 있습니다.
 *
 * 사용 예:
 * <pre>
 * @AutoRegister
 * public class PlayerJoinListener implements Listener {
 *     @EventHandler
 *     public void onPlayerJoin(PlayerJoinEvent event) {
 *         event.getPlayer().sendMessage("Welcome!");
 *     }
 * }
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoRegister {
}
