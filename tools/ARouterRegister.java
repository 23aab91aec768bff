// What ARouter's register plugin (arouter-register) does in a Gradle build, for this Maven build: finds the
// route tables that arouter-compiler generated (and those shipped in arouter-api), i.e. the classes of package
// com.alibaba.android.arouter.routes implementing IRouteRoot, IInterceptorGroup or IProviderGroup, and
// writes a register("<class name>") call for each into LogisticsCenter.loadRouterMap(), so ARouter.init
// loads them without scanning dex files (which a JVM under Robolectric does not have).
// usage: java -cp asm.jar tools/ARouterRegister.java <classes dir>
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rewrites LogisticsCenter's compiled loadRouterMap()V so that it calls register with the name of
 * each route table class found in the given classes directory. main first reads every .class file
 * directly in the routes package with ASM and keeps the classes that directly implement one of the
 * three template interfaces. It then streams the LogisticsCenter class through a visitor that adds
 * a register call for each missing name before each RETURN in that method. Finally it overwrites
 * the class file in place and prints the registered names.
 */
public class ARouterRegister {
    static final String TEMPLATE = "com/alibaba/android/arouter/facade/template/";
    static final List<String> KINDS = Arrays.asList(TEMPLATE + "IRouteRoot", TEMPLATE + "IInterceptorGroup", TEMPLATE + "IProviderGroup");
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[0]);
        Path routes = classes.resolve("com/alibaba/android/arouter/routes");
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(routes)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(routes, "*.class")) {
                for (Path p : ds) {
                    ClassReader cr = new ClassReader(Files.readAllBytes(p));
                    for (String itf : cr.getInterfaces()) {
                        // Only interfaces the class declares itself are checked, and the break
                        // stops a class that lists two kinds from being added twice.
                        if (KINDS.contains(itf)) {
                            names.add(cr.getClassName().replace('/', '.'));
                            break;
                        }
                    }
                }
            }
        }
        // Sorting gives a fixed insertion order whatever order the directory listing returns.
        names.sort(null);
        Path center = classes.resolve(CENTER + ".class");
        ClassReader cr = new ClassReader(Files.readAllBytes(center));
        // Passing the reader lets unchanged parts be copied, and COMPUTE_MAXS recomputes max stack
        // for the pushed String argument.
        ClassWriter cw = new ClassWriter(cr, ClassWriter.COMPUTE_MAXS);
        // A one-element array, because the anonymous visitor cannot assign a captured local.
        final boolean[] done = {false};
        cr.accept(new ClassVisitor(Opcodes.ASM9, cw) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                if (!"loadRouterMap".equals(name) || !"()V".equals(desc)) {
                    return mv;
                }
                done[0] = true;
                return new MethodVisitor(Opcodes.ASM9, mv) {
                    // String constants already loaded in the method, so a name that is already
                    // passed to register by an earlier run is not added again.
                    final List<String> present = new ArrayList<>();

                    @Override
                    public void visitLdcInsn(Object value) {
                        if (value instanceof String) {
                            present.add((String) value);
                        }
                        super.visitLdcInsn(value);
                    }

                    @Override
                    public void visitInsn(int opcode) {
                        // Each name is added ahead of every RETURN in the method, so a method with
                        // two returns gets the calls on both paths.
                        if (opcode == Opcodes.RETURN) {
                            for (String n : names) {
                                if (present.contains(n)) {
                                    continue;
                                }
                                // Pushes the class name as the String argument for register.
                                super.visitLdcInsn(n);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }
                };
            }
        }, 0);
        // Throwing here leaves the class file unmodified, because the write comes after this
        // check.
        if (!done[0]) {
            throw new IllegalStateException("LogisticsCenter.loadRouterMap()V not found");
        }
        Files.write(center, cw.toByteArray());
        System.out.println("ARouterRegister: " + names.size() + " route tables registered in LogisticsCenter.loadRouterMap");
        for (String n : names) {
            System.out.println("  " + n);
        }
    }
}
