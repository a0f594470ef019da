/*
 * Turns every method call on a service proxy into a Responder and hands it to TaskDispatcher. It
 * classifies the call as sync, async or silent from the return type and the V2 callback
 * parameters, and picks a priority. It then builds either a V2ResultHolder wired to the caller's
 * callbacks or a plain Responder. For sync calls it replaces a null result of a primitive return
 * type with that type's zero value.
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.annotation.Priority;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationService;
import com.netease.nimlib.sdk.v2.conversation.V2NIMLocalConversationService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamService;
import com.netease.nimlib.sdk.v2.user.V2NIMUserService;
import com.netease.nimlib.v2.invocation.V2ResultHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ServiceInvocationHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean isVoidReturn = method.getReturnType().equals(Void.TYPE) || method.getReturnType().equals(Void.class);
        // A call starts as sync only if it returns a value that is not a TransactionFuture; for
        // example, a method returning int starts as sync, while one returning TransactionFuture or
        // void does not.
        boolean isSync = !isVoidReturn && !method.getReturnType().isAssignableFrom(TransactionFuture.class);
        Class<?>[] parameterTypes = method.getParameterTypes();
        int successCallbackIndex = -1;
        int successCount = 0;
        int successCallbackIndex2 = -1;
        int successCount2 = 0;
        int successCallbackIndex3 = -1;
        Priority p;
        int successCount3 = 0;
        // Each V2 callback kind is counted and its index kept; if a kind appears more than once,
        // the last position wins.
        for (int i = 0; i < parameterTypes.length; i++) {
            Class parameterType = parameterTypes[i];
            if (V2NIMSuccessCallback.class.isAssignableFrom(parameterType)) {
                successCallbackIndex3 = i;
                successCount3++;
            } else if (V2NIMFailureCallback.class.isAssignableFrom(parameterType)) {
                successCallbackIndex2 = i;
                successCount2++;
            } else if (V2NIMProgressCallback.class.isAssignableFrom(parameterType)) {
                successCallbackIndex = i;
                successCount++;
            }
        }
        // Any V2 callback makes the call async and clears the void flag, so setSilent later
        // receives false.
        if (successCount3 > 0 || successCount2 > 0 || successCount > 0) {
            isVoidReturn = false;
            isSync = false;
        } else {
            // V2 service methods without callbacks are always invoked synchronously
            if (isV2Service(method)) {
                isSync = true;
            }
        }
        int priority;
        // The Priority annotation is read only for async calls; sync calls and unannotated methods
        // get 0.
        if (!isSync && (p = method.getAnnotation(Priority.class)) != null) {
            priority = p.priority();
        } else {
            priority = 0;
        }

        Responder responder;
        if (successCount3 > 0 || successCount2 > 0 || successCount > 0) {
            V2ResultHolder v2ResultHolder = new V2ResultHolder();
            int i = successCallbackIndex3;
            if (i != -1) {
                // Callbacks the method does not declare stay unset on the holder.
                v2ResultHolder.setSuccessCallback((V2NIMSuccessCallback) args[i]);
            }
            if (successCallbackIndex2 != -1) {
                v2ResultHolder.setFailureCallback((V2NIMFailureCallback) args[successCallbackIndex2]);
            }
            if (successCallbackIndex != -1) {
                v2ResultHolder.setProgressCallback((V2NIMProgressCallback) args[successCallbackIndex]);
            }
            responder = v2ResultHolder;
        } else {
            responder = new Responder();
        }
        // setSilent uses the possibly cleared void flag, so only void methods without callbacks
        // are silent.
        responder.setArgs(args)
                .setMethod(method)
                .setSync(isSync)
                .setPriority(priority)
                .bindLooper()
                .setSilent(isVoidReturn);
        Object result = TaskDispatcher.execute(responder);
        // For example, a sync method returning boolean whose task yielded null returns false
        // instead of null.
        return isSync ? DefaultValues.defaultFor(method.getReturnType(), result) : result;
    }

    /**
     * True only when the method is declared directly on one of the eight listed V2 service
     * interfaces; a method inherited from another interface reports that interface as its
     * declaring class.
     */
    private static boolean isV2Service(Method method) {
        if (method == null) {
            return false;
        }
        Class<?> serviceClass = method.getDeclaringClass();
        return serviceClass.equals(V2NIMLoginService.class) || serviceClass.equals(V2NIMConversationService.class) || serviceClass.equals(V2NIMConversationGroupService.class)
                || serviceClass.equals(V2NIMTeamService.class) || serviceClass.equals(V2NIMSettingService.class) || serviceClass.equals(V2NIMLocalConversationService.class)
                || serviceClass.equals(V2NIMMessageService.class) || serviceClass.equals(V2NIMUserService.class);
    }

    private static class DefaultValues {

        /**
         * Zero values for seven primitive return types; reference types have no entry.
         */
        private static final Map<Class, Object> values;

        static {
            values = new HashMap<>(7);
            values.put(Integer.TYPE, 0);
            values.put(Long.TYPE, 0L);
            values.put(Boolean.TYPE, false);
            values.put(Byte.TYPE, (byte) 0);
            values.put(Float.TYPE, 0.0f);
            values.put(Double.TYPE, 0.0);
            values.put(Character.TYPE, '\0');
        }

        /**
         * A non-null result passes through unchanged; a null one becomes the zero for a mapped
         * primitive type and stays null otherwise.
         */
        private static Object defaultFor(Class type, Object ret) {
            if (ret != null) {
                return ret;
            }
            if (values.containsKey(type)) {
                return values.get(type);
            }
            return ret;
        }
    }
}
