package kr.co.prilero.common.spring;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.util.StringUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 스프링 컨텍스트를 로딩하고 스프링 타입의 빈 정보를 제공한다.
 */
public class ApplicationContextLoader {

    /** 스프링 컨텍스트 */
    private ApplicationContext _context = null;

    /**
     * <p>
     * 설정 폴더의 Context 디렉터리에서 {fileName}-context.xml 파일을 읽어 스프링 컨텍스트를 생성한다.
     * </p>
     * 
     * @param fileName
     *            the file name
     */
    public ApplicationContextLoader(String fileName) {

        String filePath = getFileName(fileName);
        // Load spring configuration file
        Log.info(this, "ContextLoader.path: {0}", filePath);
        // Spring loads and refreshes the context inside this constructor, so a missing file or a
        // bean that fails to build surfaces here as an exception.
        _context = new FileSystemXmlApplicationContext(filePath);

    }

    /**
     * 
     * <p>
     * 설정 폴더의 Context 디렉터리에서 {fileName}-context.xml 파일을 읽어 스프링 컨텍스트를 생성한다. 빈 로딩에는 주어진 클래스의 클래스 로더를
     * 사용한다.
     * </p>
     * 
     * @param fileName
     *            the file name
     * @param clazz
     *            class
     */
    public ApplicationContextLoader(String fileName, final Class<?> clazz) {
        String filePath = getFileName(fileName);
        // Load spring configuration file
        Log.info(this, "ContextLoader.path: {0}", filePath);

        // getClassLoader 오버라이드 한다.
        _context = new FileSystemXmlApplicationContext(filePath) {
            // The context is refreshed during construction, so bean classes are already resolved
            // through the class loader of clazz, not the default one.
            public ClassLoader getClassLoader() {
                return clazz.getClassLoader();
            }
        };
    }

    /**
     * 설정 폴더의 Context 디렉터리에서 {fileName}-context.xml 파일을 읽어 스프링 컨텍스트를 생성한다. 빈 로딩에는 주어진 클래스 로더를 사용한다.
     * 
     * @param fileName
     *            the file name
     * @param loader
     *            class loader
     */
    public ApplicationContextLoader(String fileName, final ClassLoader loader) {

        String filePath = getFileName(fileName);
        // Load spring configuration file
        Log.info(this, "ContextLoader.path: {0}", filePath);
        _context = new FileSystemXmlApplicationContext(filePath) {
            public ClassLoader getClassLoader() {
                return loader;
            }

        };
    }

    /**
     * 1.설정 경로(폴더)명을 조회하고 2.경로명 뒤에 /Context/{fileName}-context.xml을 붙인다. [ex] end : /Context/Menu-context.xml
     * 파일명이 비어 있으면 "Null"을 반환한다.
     * 
     * @param fileName
     * @return File Path
     */
    private String getFileName(String fileName) {
        // A null or empty name gives the literal "Null", never a path under the config folder.
        if (StringUtils.isNullOrEmpty(fileName)) {
            return "Null";
        }
        // Example: name "Menu" with config path "/cfg" gives "file:/cfg/Context/Menu-context.xml";
        // the "file:" prefix makes Spring read it as a file-system location.
        return new StringBuilder("file:").append(FrameEnvironment.getConfigPath())
                .append("/Context/").append(fileName).append("-context.xml").toString();
    }

    /**
     * 특정 빈이름으로 관리되는 빈 객체를 얻어온다.
     * 
     * @param <R>
     *            요청된 빈(클래스)
     * @param name
     *            the name
     * @return the <R> bean
     */
    public <R> R GetBean(String name) {
        // The cast to R is unchecked, so a type mismatch fails where the caller assigns the
        // result. An unknown name throws; check containsBean first.
        return (R) _context.getBean(name);
    }

    /**
     * 스프링 컨텍스트에 특정 빈이 등록되어 있는지 여부를 확인한다.
     * 
     * @param name
     *            the name
     * @return true, if successful
     */
    public boolean containsBean(String name) {
        return _context.containsBean(name);
    }
}
